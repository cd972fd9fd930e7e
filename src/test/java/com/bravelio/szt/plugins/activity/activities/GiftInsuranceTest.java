/*
 * Walks one member from Home's first advert through the free insurance claim form to the policy
 * screens, then checks that a second claim is refused. The member and a bound card are added to
 * PluginMembers and PluginCards first, so the form's card picker holds exactly one card. Each
 * screen is reached with Plugin.next from the one before it. After every submit
 * PluginInsurance.policyCode shows whether a policy was really created.
 */
package com.bravelio.szt.plugins.activity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.PluginStart;
import com.bravelio.szt.plugins.utils.AppSaveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.server.PluginCards;
import standin.server.PluginInsurance;
import standin.server.PluginMembers;

/** Claim the gift insurance from Home's advert, then see the policy (J22, with the card bag's policy screens). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftInsuranceTest {

	@Test
	public void aMemberWithABoundCardClaimsThePolicyOnceAndSeesIt() throws Exception {
		String mobile = "13577778888";
		PluginMembers.add(mobile, PluginMembers.hash("abc123"));
		PluginCards.bindCard(mobile, "310207754");
		MainActivity main = PluginStart.startFromHost(mobile);
		// Waits until starting from the host has produced a 32-character token, so the member is
		// logged in before the adverts are read.
		Plugin.await(() -> AppSaveConfig.userToken.length() == 32);
		ViewPager adverts = (ViewPager) main.findViewById(R.id.vp);
		// The advert pager fills after loading, so its first child is clicked only once it exists.
		Plugin.await(() -> adverts.getChildCount() > 0);
		adverts.getChildAt(0).performClick();
		ActivitiesIntroduceActivity introduce = Plugin.next(main, ActivitiesIntroduceActivity.class);
		Screens.png(introduce, "plugin_insurance_introduce");
		introduce.findViewById(R.id.freeGetBtn).performClick();
		ActivitiesEditActivity edit = Plugin.next(introduce, ActivitiesEditActivity.class);
		// Pressing the free-claim button moves to the form and finishes the introduce screen.
		assertTrue(introduce.isFinishing());

		Screens.type(edit, R.id.policyholder, "张三");
		Screens.type(edit, R.id.cardNo, "110101199003071234");
		Screens.type(edit, R.id.email, "zhangsan@example.com");
		// The form's cards field is read by reflection, and the wait below lasts until it is
		// non-null, so the picker opens with the bound card already in it.
		java.lang.reflect.Field cardsLoaded = ActivitiesEditActivity.class.getDeclaredField("cards");
		cardsLoaded.setAccessible(true);
		Plugin.await(() -> {
			try {
				return cardsLoaded.get(edit) != null;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		edit.findViewById(R.id.sztCardLayout).performClick();
		// All three conditions are awaited together, so the item click below never runs on a
		// missing, hidden or empty dialog.
		Plugin.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
		ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Row 0 is the only card, the one bound at the start, and its number must fill sztCardNo.
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		assertEquals("310207754", ((TextView) edit.findViewById(R.id.sztCardNo)).getText().toString());
		edit.findViewById(R.id.submitBtn).performClick();
		// The first identity number is refused at once with a toast.
		assertEquals("身份证无效，不是合法的身份证号码", Screens.toast());
		Plugin.await(() -> true);
		// No policy may exist after the refused submit.
		assertNull(PluginInsurance.policyCode(mobile));

		// The second identity number is accepted; the same number is checked again later on the
		// policy screen.
		Screens.type(edit, R.id.cardNo, "11010519491231002X");
		Screens.png(edit, "plugin_insurance_edit");
		edit.findViewById(R.id.submitBtn).performClick();
		Dialog done = Plugin.awaitDialog("领取成功");
		Plugin.png(edit, done, "plugin_insurance_claimed");
		done.findViewById(R.id.btn_ok).performClick();
		// Confirming the success dialog finishes the form straight away, with no wait needed.
		assertTrue(edit.isFinishing());
		String code = PluginInsurance.policyCode(mobile);
		assertNotNull(code);

		// The policy section appears only after loading, so it is awaited before it is clicked.
		InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
		Plugin.await(() -> insurance.findViewById(R.id.insuranceLayout).isShown());
		Screens.png(insurance, "plugin_insurance");
		insurance.findViewById(R.id.insuranceLayout).performClick();
		PolicyActivity policy = Plugin.next(insurance, PolicyActivity.class);
		assertEquals(code, ((TextView) policy.findViewById(R.id.policyNo)).getText().toString());
		assertEquals("11010519491231002X", ((TextView) policy.findViewById(R.id.cardNo)).getText().toString());
		Screens.png(policy, "plugin_policy");

		// A fresh introduce screen, started directly, must now answer the claim with a dialog
		// instead of the form, and finish once that dialog is confirmed.
		ActivitiesIntroduceActivity again = Robolectric.buildActivity(ActivitiesIntroduceActivity.class).setup().get();
		again.findViewById(R.id.freeGetBtn).performClick();
		Plugin.awaitDialog("您已领取过赠险").findViewById(R.id.btn_ok).performClick();
		assertTrue(again.isFinishing());
	}
}
