/*
 * Starts the activity that PackageManager resolves for the launcher intent and walks forward
 * through up to four screens. On each screen it prints the activity's simple name and texts, acts
 * on the screen, then builds the next activity from the intent the previous one started. It stops
 * once the home activity has its professor list loaded. print and texts walk the decor view depth
 * first, and a hidden view prunes its whole subtree.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app the way the launcher does and goes on as a new user would (guide, login with the
 * stand-in's seed patient), printing each screen it reaches: the activity and its visible texts.
 */
public class LaunchApp extends AppTest {

	@Test
	public void launch() throws Exception {
		// Prints the base URLs the run is using.
		System.out.println("stand-in: " + com.base.URLManager.urlhead + " news: " + com.base.URLManager.neturlnews);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// Takes the first activity that answers the launcher intent; if none does, get(0) throws.
		ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<?> cls = Class.forName(launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(cls.asSubclass(Activity.class), main).setup().get();
		// Bounded to four steps, enough for the guide, the login and the home screen.
		for (int i = 0; i < 4; i++) {
			print(screen);
			if (screen instanceof GuideActivity) {
				((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.iv_start_weibo).performClick();
			} else if (screen instanceof SystemLoginActivity) {
				type(screen, R.id.accountEdittext, PHONE);
				type(screen, R.id.pwdEdittext, PASSWORD);
				click(screen, R.id.btn_login);
			}
			// Whatever screen the current one started, after the tap or on its own, becomes the
			// next one to build.
			Intent next = nextStarted();
			Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(nextClass, next).setup().get();
			// The home activity is printed only after its list adapter is set, so the dump shows
			// the loaded list.
			if (screen instanceof MainActivity) {
				ListView doctors = (ListView) screen.findViewById(R.id.the_doctor);
				waitUntil(() -> doctors.getAdapter() != null);
				print(screen);
				return;
			}
		}
	}

	static void print(Activity a) {
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + "\n");
		texts(a.getWindow().getDecorView(), sb);
		System.out.print(sb);
	}

	static void texts(View v, StringBuilder sb) {
		// Stops at any view that is not visible, so nothing under a hidden or gone group is
		// printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Falls back to the hint when the text is empty, so empty input fields show their
			// prompt.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				sb.append("   ").append(s).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
