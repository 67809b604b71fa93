package com.norritro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.norritro.activity.fragment.HomePageFragment;
import com.norritro.fireprotection.activity.MainActivity;
import com.norritro.fireprotection.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** M1 open the app. */
public class MainTest extends AppTestBase {

	@Test
	public void opensOnTheHomeSectionWithTheSixMenuButtons() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.flContent_home);
		assertTrue(shown instanceof HomePageFragment);
		assertTrue(shown.isVisible());
		assertSame(activity.findViewById(R.id.flContent_home),
				shown.getView().getParent());
		for (int id : new int[] { R.id.ibFirst_homeLeft, R.id.ibSecond_homeLeft, R.id.ibThirdly_homeLeft,
				R.id.ibFourth_homeLeft, R.id.ibFifth_homeLeft, R.id.ibSixth_homeLeft }) {
			assertNotNull(activity.findViewById(id));
		}
	}
}
