package com.obvovex.qvod.cache;

/**
 * 本地表的基类，每个子类用 TABLE_NAME 给出自己的表名
 */
public class TableBase {
}
