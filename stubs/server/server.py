#!/usr/bin/env python3
"""Stand-in for the servers the app and its ad SDK talk to, on port 80 of each loopback address in stubs/hosts, each
answering as the host named first on its line, as separate machines would: the video service (/inc/json.php), the
picture host, the MM flag, the ad network (mgr.adnet.example, apphub.example, music.adhub.example), the AdsMogo audience
host and the geocoder.
Data: catalogue.json, mmflag.json, adnet.json, ads.json, geocode.json, adsmogo.json beside this file.
GET /records?kind=K on any of them lists what was recorded (shw, evt, wallevt, audience reports)."""
import hashlib, io, json, os, re, struct, sys, threading, time, uuid as uuidlib, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
def load(name):
	with open(os.path.join(HERE, name), encoding="utf-8") as f:
		return json.load(f)
CAT, MMFLAG, ADNET, ADS, GEO, MOGO = (load(n) for n in ("catalogue.json", "mmflag.json", "adnet.json", "ads.json", "geocode.json", "adsmogo.json"))
CATS = {c["id"]: c for c in CAT["categories"]}
VIDEOS = {v["id"]: v for v in CAT["videos"]}
ADS_BY_ID = {a["id"]: a for a in ADS["ads"]}
RSDS = {a["rsd"] for a in ADS["ads"]}
LOCK = threading.Lock()
USERS = {}    # uuid -> {"v": sdk version, "p": app id, "score": int}, from reg
PARAMS = {}   # app id -> {key: value}, set through param/set
RECORDS = []  # shw, evt, wallevt and audience reports, in arrival order

# ---- pictures: one solid colour per name
def png(w, h, rgb):
	def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
	raw = (b"\0" + rgb * w) * h
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
def colour(name): return hashlib.md5(name.encode()).digest()[:3]

# ---- video service
def family(cid):  # a category and its sub-categories
	return {cid} | {c["id"] for c in CAT["categories"] if c["pid"] == cid}
def videos_of(cid, by):
	ids = family(cid)
	return sorted((v for v in CAT["videos"] if v["category"] in ids), key=lambda v: (-float(v[by]), -v["hits"], v["id"]))
def brief(v): return {"id": v["id"], "name": v["name"], "note": v["note"], "pic": v["pic"]}
def page(items, q):
	index = max(int(q.get("pageindex", "1") or 1), 1)
	size = max(int(q.get("pagesize", "12") or 12), 1)
	return [brief(v) for v in items[(index - 1) * size:index * size]]
def sort_key(q): return q.get("by") if q.get("by") in ("hits", "time", "score", "level") else "hits"

def video_service(q):
	ac = q.get("ac")
	if ac == "category":
		return {"categories": [dict(c, num=str(len(videos_of(c["id"], "hits")))) for c in CAT["categories"]]}
	if ac == "home":
		num = int(q.get("num", "12") or 12)
		tids = [int(t) for t in q.get("tids", "").split(",") if t.strip().isdigit() and int(t) in CATS]
		return [{"tid": t, "type": CATS[t]["name"], "videos": [brief(v) for v in videos_of(t, sort_key(q))[:num]]} for t in tids]
	if ac == "list":
		cid = int(q.get("cid", "0") or 0)
		name = CATS[cid]["name"] if cid in CATS else ""
		return {"tid": cid, "type": name, "videos": page(videos_of(cid, sort_key(q)) if cid in CATS else [], q)}
	if ac == "search":
		wd = q.get("wd", "").strip().lower()
		found = [v for v in sorted(CAT["videos"], key=lambda v: -v["hits"]) if wd and wd in v["name"].lower()]
		return {"num": len(found), "videos": page(found, q)}
	if ac == "vod":
		v = VIDEOS.get(int(q["id"])) if q.get("id", "").isdigit() else None
		if v is None:
			return {}
		d = {k: v[k] for k in ("id", "name", "pic", "type", "area", "year", "actor", "director", "des", "note", "lang")}
		d.update(tid=v["category"], score=str(v["score"]), hits=str(v["hits"]), state="连载" if v["note"].startswith("更新") else "完结",
			last=time.strftime("%Y-%m-%d", time.gmtime(v["time"])), playList=[{"name": n, "playurl": u} for n, u in v["play"]],
			recommend=[{"id": r["id"], "image": r["pic"], "name": r["name"]} for r in videos_of(CATS[v["category"]]["pid"] or v["category"], "hits") if r["id"] != v["id"]][:4])
		return d
	return None

# ---- ad network: q = head (sdk version [+ event id]) + uuid + md5 + tail, with no separators
UUID_RE, HEX32 = re.compile(r"adn[0-9a-f]{29}"), re.compile(r"[0-9a-f]{32}")
def split_q(q):
	m = UUID_RE.search(q)
	if not m or not HEX32.fullmatch(q[m.end():m.end() + 32]):
		return None
	with LOCK:  # a uuid handed out before a restart is taken as it comes
		user = USERS.setdefault(m.group(), {"v": None, "p": None, "score": ADNET["score"]})
	return q[:m.start()], m.group(), user, q[m.end() + 32:]
def record(kind, kw):
	with LOCK:
		RECORDS.append(dict(kw, kind=kind))
	sys.stderr.write("record %s %s\n" % (kind, kw))
def size_of(possize):
	m = re.fullmatch(r"(\d+)[Sx](\d+)", possize or "")
	return (int(m.group(1)), int(m.group(2))) if m else None
FAIL = {"c": "1"}

def adnet(path, q):
	if path == "reg":
		if not (q.get("v") and q.get("p") and HEX32.fullmatch(q.get("e", "")) and q.get("m", "").isdigit()):
			return FAIL
		u = "adn" + uuidlib.uuid4().hex[:29]
		with LOCK:
			USERS[u] = {"v": q["v"], "p": q["p"], "score": ADNET["score"]}
		return {"c": "0", "uuid": u}
	if path == "init":
		if not (UUID_RE.fullmatch(q.get("u", "")) and q.get("p") and HEX32.fullmatch(q.get("e", ""))):
			return FAIL
		return dict(ADNET["init"], **ADNET["initByApp"].get(q["p"], {}), c="0")  # an app id may have its own settings
	parts = split_q(q.get("q", ""))
	if parts is None:
		return FAIL
	head, u, user, tail = parts
	if path == "req":  # tail = app id + time(13) + ad type + screen "WxH" with S; possize = the slot asked for
		size = size_of(q.get("possize"))
		if size is None:
			return FAIL
		if user["p"] and tail.startswith(user["p"]) and len(tail) > len(user["p"]) + 13:
			kind = tail[len(user["p"]) + 13]
		else:  # app id unknown here: a full-screen slot repeats the screen size, a short one is a banner
			kind = "2" if tail.endswith(q["possize"]) else "1" if size[1] <= 90 else "4"
		ad = ADS_BY_ID.get(ADS["slots"].get(kind, ""))
		if ad is None:
			return FAIL
		return dict({k: v.replace("{w}", str(size[0])).replace("{h}", str(size[1])) for k, v in ad.items()}, c="0")
	if path in ("shw", "evt"):  # tail = rsd + time(13); evt's head = sdk version + event id
		rsd = tail[:-13]
		event = head[len(user["v"]):] if user["v"] and head.startswith(user["v"]) else head
		record(path, dict(uuid=u, rsd=rsd, **({"event": event} if path == "evt" else {})))
		return {"c": "0"} if rsd in RSDS else FAIL
	if path == "wallevt":
		record(path, dict(uuid=u, head=head, tail=tail))
		return {"c": "0"}
	if path in ("param/get", "param/set"):  # tail = time(13) + app id; set stores `value` under the key
		app, key = tail[13:], q.get("key")
		if not app or not key or (path == "param/set" and "value" not in q):
			return FAIL
		with LOCK:
			stored = PARAMS.setdefault(app, {})
			if path == "param/set":
				stored[key] = q["value"]
			value = stored.get(key, ADNET["params"].get(key))
		return FAIL if value is None else {"c": "0", "value": value}
	if path in ("s/get", "s/add", "s/sub"):  # add and sub take the amount as `cent`
		cent = q.get("cent", "0" if path == "s/get" else "")
		if not cent.isdigit():
			return FAIL
		with LOCK:
			score = user["score"] + (int(cent) if path == "s/add" else -int(cent) if path == "s/sub" else 0)
			if score < 0:
				return FAIL
			user["score"] = score
		return {"c": "0", "score": str(score)}
	return None

def ad_resource(name):
	m = re.fullmatch(r"(\w+)_(\d+)x(\d+)\.png", name)
	if m and 0 < int(m.group(2)) <= 2048 and 0 < int(m.group(3)) <= 2048:
		return "image/png", png(int(m.group(2)), int(m.group(3)), colour(m.group(1)))
	if name in ADS["pages"]:
		return "text/html; charset=utf-8", ADS["pages"][name].encode()
	if name.endswith(".zip") and name[:-4] + ".html" in ADS["pages"]:
		buf = io.BytesIO()
		with zipfile.ZipFile(buf, "w") as z:
			z.writestr(name[:-4] + ".html", ADS["pages"][name[:-4] + ".html"])
		return "application/zip", buf.getvalue()
	return None

def html_list(title, rows):
	items = "".join("<li>%s</li>" % " · ".join(str(x) for x in r) for r in rows)
	return "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h1>%s</h1><ul>%s</ul></body></html>"
		% (title, title, items)).encode()

def geocode(q):
	try:
		lat, lng = (float(x) for x in q.get("latlng", "").split(","))
	except ValueError:
		return {"status": "INVALID_REQUEST", "results": []}
	p = min(GEO["places"], key=lambda p: (p["lat"] - lat) ** 2 + (p["lng"] - lng) ** 2)
	return {"status": "OK", "results": [{"address_components": p["address_components"], "formatted_address": p["formatted_address"]}]}

# ---- routing on the address a request came in on: stubs/hosts gives each host name its own
def hosts():
	with open(os.path.join(HERE, "..", "hosts"), encoding="utf-8") as f:
		return [line.split() for line in f if line.strip() and not line.startswith("#")]
VIDEO_HOSTS = ("www.video-api.example", "www.videoserver.example", "www.video-search.example")
def route(host, path, q):
	"""Returns (content type, body bytes) or a JSON-able value, or None for 404."""
	if host in VIDEO_HOSTS and path == "/inc/json.php":
		return video_service(q)
	if host == "www.media.example" and len(path) > 1:
		return "image/png", png(90, 120, colour(path.lstrip("/")))
	if host == "mm-flag.example" and path == "/json":
		return {k: v for k, v in MMFLAG.items() if k != "_about"}
	if host == "mgr.adnet.example" and path.startswith("/adnetif/m/v2/"):
		return adnet(path[len("/adnetif/m/v2/"):], q)
	if host == "mgr.adnet.example" and path.startswith("/adnetif/res/"):
		return ad_resource(path[len("/adnetif/res/"):])
	if host == "apphub.example" and path == "/appwall/list.do":
		score = USERS.get(q.get("uuid"), {}).get("score", ADNET["score"])
		return html_list("应用推荐 (积分 %s)" % score, [(a["name"], a["des"], "+%d" % a["score"]) for a in ADNET["wall"]])
	if host == "music.adhub.example" and path == "/api/list":
		return html_list("音乐", [(m["name"], m["singer"]) for m in ADNET["music"]])
	if host == "cfg.adsmogo.example" and path == "/GetConfig.ashx":
		return MOGO["apps"].get(q.get("aid"))
	if host == "cfg.adsmogo.example" and path == "/Audiance.ashx":
		record("audience", q)
		return "text/plain", b""
	if host == "maps.google.com" and path == "/maps/api/geocode/json":
		return geocode(q)
	if path == "/records":
		with LOCK:
			return [r for r in RECORDS if r["kind"] == q.get("kind", r["kind"])]
	return None

class Handler(BaseHTTPRequestHandler):
	def answer(self, query):
		url = urlsplit(self.path)
		host = self.server.host
		q = {k: v[0] for k, v in parse_qs(url.query + "&" + query, keep_blank_values=True).items()}
		try:
			out = route(host, url.path, q)
		except (ValueError, KeyError):
			out = None
		if out is None:
			self.send_response(404)
			ctype, body = "text/plain", b"not found"
		else:
			self.send_response(200)
			ctype, body = out if isinstance(out, tuple) else ("application/json; charset=utf-8", json.dumps(out, ensure_ascii=False).encode())
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)
	def do_GET(self):
		self.answer("")
	def do_POST(self):
		n = int(self.headers.get("Content-Length") or 0)
		self.answer(self.rfile.read(n).decode("utf-8", "replace"))

if __name__ == "__main__":
	servers = []
	for address, host, *aliases in reversed(hosts()):  # 127.0.0.1, which StandInServer waits for, listens last
		try:
			servers.append(ThreadingHTTPServer((address, 80), Handler))
		except OSError as e:
			sys.exit("stand-in server: cannot listen on %s:80 (%s); is it already running?" % (address, e))
		servers[-1].host = host
	for server in servers[:-1]:
		threading.Thread(target=server.serve_forever, daemon=True).start()
	servers[-1].serve_forever()
