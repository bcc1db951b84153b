/*
 * Walks MogoOffer's point balance through award and spend. A cleared balance starts at zero, and
 * adding 3 both notifies the callback with 3 and raises the balance to 3. Spending 10 against 3
 * leaves the balance unchanged, and spending exactly 3 brings it to zero.
 */
package com.adsmogo.offers.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOfferPointCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MiDiOfferAdapter keeps the balance MineActivity and DetailPlayListAdapter read through MogoOffer. */
@RunWith(RobolectricTestRunner.class)
public class MiDiOfferAdapterTest {

	@Test
	public void awardSpendAndUpdatePoint() {
		Context context = RuntimeEnvironment.getApplication();
		final List<Long> heard = new ArrayList<Long>();
		// Clearing before init and again at the end keeps a balance from another run out of the
		// zero check.
		MogoOffer.clear(context);
		MogoOffer.init(context, "mogo-test");
		MogoOffer.addPointCallBack(new MogoOfferPointCallBack() {
			public void updatePoint(long point) {
				heard.add(point);
			}
		});
		assertEquals(0, MogoOffer.getPoints(context));
		MogoOffer.addPoints(context, 3);
		assertEquals(Long.valueOf(3), heard.get(heard.size() - 1));
		assertEquals(3, MogoOffer.getPoints(context));
		MogoOffer.spendPoints(context, 10);
		assertEquals(3, MogoOffer.getPoints(context));
		MogoOffer.spendPoints(context, 3);
		assertEquals(0, MogoOffer.getPoints(context));
		MogoOffer.clear(context);
	}
}
