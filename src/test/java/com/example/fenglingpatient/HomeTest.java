/*
 * Robolectric tests that drive the home activity, reached through the inherited home() helper,
 * across its tab pager, news carousel, professor list, service tile, unread badge, message centre
 * and the four tabs' content. Each test waits with waitUntil for the screen's asynchronous loads
 * to land. It then reads views or adapter rows and checks which activity a tap starts, through
 * clickOpens or nextStarted. Expected counts and guids come from the backend fixture, and some
 * tests edit that fixture before opening a screen so the first load sees the change.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 8-15: the home screen's four tabs, news, service pages, badge and message centre. */
public class HomeTest extends AppTest {

	/**
	 * Maps index 0 to 3 onto the four tab buttons by array position, so any other index throws
	 * ArrayIndexOutOfBoundsException. The assert then proves that the pager followed the tap:
	 * tab(main, 2) must leave page 2 current.
	 */
	static void tab(MainActivity main, int tab) {
		click(main, new int[] { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3 }[tab]);
		assertEquals(tab, ((ViewPager) main.findViewById(R.id.tabpager)).getCurrentItem());
	}

	@Test
	public void tabsFollowTapsAndSwipesAndBackAsksTwice() throws Exception {
		MainActivity main = home();
		// Resolved once so that the highlighted tab label can be compared by colour value.
		int blue = main.getResources().getColor(R.color.color_blue);
		tab(main, 1);
		assertEquals("我的医生", text(main, R.id.textView1));
		assertEquals(blue, ((TextView) main.findViewById(R.id.tab1txt)).getCurrentTextColor());
		((ViewPager) main.findViewById(R.id.tabpager)).setCurrentItem(3);
		assertEquals("个人中心", text(main, R.id.textView1));
		assertEquals(blue, ((TextView) main.findViewById(R.id.tab3txt)).getCurrentTextColor());
		// The tab selected before the swipe must drop the highlight, so only one label is blue at
		// a time.
		assertTrue(blue != ((TextView) main.findViewById(R.id.tab1txt)).getCurrentTextColor());
		// Only the first Back press is sent; it must raise the toast and leave the activity
		// running rather than finish it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());

		// A separate home activity is taken through its whole lifecycle to destroy, so that its
		// news timer can be inspected after teardown.
		MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		// java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
		// so reaching the AssertionError means destroy left the news polling alive.
		try {
			((java.util.Timer) field(closed, "newstimer")).schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 60000);
			throw new AssertionError("the closed screen still polls for news");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void homeListsProfessorsAndOpensOneAndTheSearch() throws Exception {
		MainActivity main = home();
		ListView doctors = (ListView) main.findViewById(R.id.the_doctor);
		// The adapter is set only after the professor list has loaded, so waiting for it avoids
		// reading an empty list.
		waitUntil(() -> doctors.getAdapter() != null);
		assertEquals(12, doctors.getAdapter().getCount());
		View row = doctors.getAdapter().getView(0, null, doctors);
		assertEquals("王建国", ((TextView) row.findViewById(R.id.fist_doctor_name)).getText().toString());
		// Tapping row 0 must start the doctor page with that row's guid, d-01, as the "guid"
		// extra.
		doctors.performItemClick(row, 0, 0);
		assertEquals("d-01", nextStarted().getStringExtra("guid"));
		// After the session ends, switching to tab 1 and back to tab 0 makes the home tab load
		// again under the ended session.
		sessionEnded();
		tab(main, 1);
		tab(main, 0);
		// The test expects that reload to leave the screen's firstdoctor list empty.
		waitUntil(() -> ((java.util.List<?>) field(main, "firstdoctor")).isEmpty());
		// getNextStartedActivity pops one intent per call and returns null when none are left, so
		// this loop drains the queue and the nextStarted() below sees only the row tap.
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// the login screen that the ended session opened
		}
		// Even with firstdoctor emptied, the adapter still yields row 11, the last of the 12, and
		// its tap must carry the guid held in that row's map.
		doctors.performItemClick(doctors.getAdapter().getView(11, null, doctors), 11, 11);
		assertEquals(((java.util.Map<?, ?>) doctors.getAdapter().getItem(11)).get("guid"), nextStarted().getStringExtra("guid"));
		// Both search entry points, the button and the text hint, must open the same search
		// screen.
		clickOpens(main.findViewById(R.id.bt_dddsfs), DoctorSearchListActivity.class);
		clickOpens(withText(main, "搜索医生"), DoctorSearchListActivity.class);
	}

	@Test
	public void newsPagesAdvanceAndATapOpensTheNews() throws Exception {
		// Copies notice n-01 through a toString round trip so that the fifth notice is a separate
		// object, then gives it its own guid and title before the first load.
		backend.data().getJSONArray("notices").put(new org.json.JSONObject(backend.find("notices", "noticeguid", "n-01").toString())
				.put("noticeguid", "n-99").put("title", "第五条新闻"));
		MainActivity main = home();
		ViewPager news = (ViewPager) main.findViewById(R.id.vp);
		waitUntil(() -> news.getAdapter() != null);
		// With five notices in the fixture the carousel still shows four pages.
		assertEquals(4, news.getAdapter().getCount());
		assertEquals("冬季肿瘤患者的营养指南", text(main, R.id.tv_title));
		// Waits for the carousel to advance on its own past page 0.
		waitUntil(() -> news.getCurrentItem() > 0);
		String[] titles = { "冬季肿瘤患者的营养指南", "新一代靶向药物进入医保", "专家义诊活动本周六举行", "化疗期间如何护理口腔" };
		// The caption follows the current page index, so titles[i] is the expected caption for
		// page i.
		assertEquals(titles[news.getCurrentItem()], text(main, R.id.tv_title));
		// The pager's last child is not necessarily the current page, so the opened notice's id is
		// read back from the intent instead of being assumed.
		Intent detail = clickOpens(news.getChildAt(news.getChildCount() - 1), News_Detail_Activity.class);
		News_Detail_Activity page = Robolectric.buildActivity(News_Detail_Activity.class, detail).setup().get();
		String title = backend.find("notices", "noticeguid", detail.getStringExtra("id")).optString("title");
		waitUntil(() -> text(page, R.id.knowledge_text).equals(title));
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// Fetches the URL the web view loaded and checks that the served page holds the notice
		// title as its heading.
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("<h1>" + title + "</h1>"));
	}

	@Test
	public void serviceTileOpensItsArticle() throws Exception {
		MainActivity main = home();
		// The phone-consult tile opens the service article screen, whose title, text and button
		// are checked next.
		Intent intent = clickOpens(main.findViewById(R.id.phone_info), ServiceInfoActivity.class);
		ServiceInfoActivity info = Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup().get();
		assertEquals("电话咨询", text(info, R.id.service_text));
		// The article body arrives asynchronously, so only its content is waited for.
		waitUntil(() -> text(info, R.id.service_content).contains("电话咨询服务由平台专家提供"));
		assertEquals("去找医生!", text(info, R.id.find_doctor));
		clickOpens(info.findViewById(R.id.find_doctor), DoctorSearchListActivity.class);
	}

	@Test
	public void badgeCountsUnreadAndMessageCentreOpensChatAndPlan() throws Exception {
		MainActivity main = home();
		// The badge counts the fixture's unread messages and tasks, which come to 2.
		waitUntil(() -> text(main, R.id.tip_num).equals("2"));
		Intent intent = clickOpens(main.findViewById(R.id.tip_msg), MsgCenterActivity.class);
		MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) centre.findViewById(R.id.tiplist)).getRefreshableView();
		// The raw adapter also counts the pull-to-refresh list's header and footer, so a count
		// above 2 means the data rows have arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Unwraps the header adapter so that row indexes start at the first data row.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("您有来自王建国医生的未读消息", ((TextView) first.findViewById(R.id.msg_content)).getText().toString());
		// Item positions are shifted by one for the header, so data row 0 is position 1; this row
		// must open the chat screen.
		list.performItemClick(first, 1, 0);
		assertEquals(MyDoctor_Vip_Communicate.class.getName(), nextStarted().getComponent().getClassName());
		// Data row 1 is a plan reminder, so position 2 must open the plan screen with the doctor
		// guid d-01.
		list.performItemClick(rows.getView(1, null, list), 2, 0);
		Intent plan = nextStarted();
		assertEquals(MyDoctor_Vip_Task.class.getName(), plan.getComponent().getClassName());
		assertEquals("d-01", plan.getStringExtra("doctorinfoguid"));
	}

	@Test
	public void messageCentreShowsALaterPageAfterAnEmptyFirstOne() throws Exception {
		login();
		// Marks every message and task as read so that the message centre's first page comes back
		// empty.
		for (String list : new String[] { "messages", "tasks" }) {
			for (int i = 0; i < backend.data().getJSONArray(list).length(); i++) {
				backend.data().getJSONArray(list).getJSONObject(i).put("read", true);
			}
		}
		MsgCenterActivity centre = open(MsgCenterActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) centre.findViewById(R.id.tiplist);
		// Lets the first, empty load finish before more data is added.
		settle();
		// Calendar months are zero-based, so the month argument 11 is shown as month 12 in the
		// row's time; the milliseconds keep the current value, but the shown time has only whole
		// seconds.
		java.util.Calendar afternoon = java.util.Calendar.getInstance();
		afternoon.set(2026, 11, 1, 15, 30, 0);
		// Adds eleven unread messages, one from each of doctors d-01 to d-11, all stamped with the
		// same time as a millisecond string.
		for (int d = 1; d <= 11; d++) {
			backend.data().getJSONArray("messages").put(new org.json.JSONObject().put("conmunicationguid", "m-new" + d)
					.put("doctorinfoguid", String.format("d-%02d", d)).put("platformuserguid", "u-0001").put("sendpersontype", "1")
					.put("type", "0").put("msgdetails", "新消息").put("createtime", String.valueOf(afternoon.getTimeInMillis())).put("read", false));
		}
		// A pull-up asks for a later page after the empty first one.
		pullUp(pull);
		// The test expects exactly one row once that later page is shown.
		waitUntil(() -> rows(pull) != null && rows(pull).getCount() == 1);
		assertEquals("2026-12-01 15:30:00", rowText(rows(pull), 0, R.id.msg_time));
	}

	@Test
	public void myDoctorTabListsOrdersWithLabelsButtonsAndPages() throws Exception {
		MainActivity main = home();
		tab(main, 1);
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.list1);
		ListView list = pull.getRefreshableView();
		// The first page of the my-doctor list is expected to hold 5 orders, counted on the
		// wrapped adapter so the header and footer are left out.
		waitUntil(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5);
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Row 0 is an unpaid order: its rating button is hidden, and its pay button opens payment
		// for o-07.
		View unpaid = rows.getView(0, null, list);
		assertEquals("[门诊加号]", ((TextView) unpaid.findViewById(R.id.doctor_dd_txt)).getText().toString());
		assertEquals("待付款", ((TextView) unpaid.findViewById(R.id.status)).getText().toString());
		assertEquals(View.GONE, unpaid.findViewById(R.id.btn_pj).getVisibility());
		assertEquals("o-07", clickOpens(unpaid.findViewById(R.id.btn_fk), Order_pay.class).getStringExtra("orderguid"));
		View paidPhone = rows.getView(1, null, list);
		assertEquals("已付款", ((TextView) paidPhone.findViewById(R.id.status)).getText().toString());
		assertEquals(View.GONE, paidPhone.findViewById(R.id.btn_fk).getVisibility());
		// Row 1 is built into row 0's view as convertView, so this checks that a recycled view has
		// its pay button hidden again.
		assertEquals(View.GONE, rows.getView(1, rows.getView(0, null, list), list).findViewById(R.id.btn_fk).getVisibility());
		View done = rows.getView(2, null, list);
		assertEquals("已完成", ((TextView) done.findViewById(R.id.status)).getText().toString());
		clickOpens(done.findViewById(R.id.btn_pj), MyDoctor_Doctor_Comment.class);
		View vip = rows.getView(3, null, list);
		assertEquals("服务中", ((TextView) vip.findViewById(R.id.status)).getText().toString());
		assertEquals(View.VISIBLE, vip.findViewById(R.id.doctor_zk).getVisibility());
		clickOpens(vip.findViewById(R.id.govip1), MyDoctor_Vip_Communicate.class);
		// Positions carry the header offset, so data row 3 is tapped at position 4 and opens the
		// package detail; data row 2 at position 3 opens the order detail.
		list.performItemClick(vip, 4, 0);
		assertEquals(MyDoctor_Vip_Detail.class.getName(), nextStarted().getComponent().getClassName());
		list.performItemClick(done, 3, 0);
		assertEquals(MyDoctor_Doctor_Detail.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("已退单", ((TextView) rows.getView(4, null, list).findViewById(R.id.status)).getText().toString());

		// A pull-up appends page two to the same wrapped adapter, growing it from 5 to 7 rows.
		pullUp(pull);
		waitUntil(() -> rows.getCount() == 7);
		assertEquals("已退款", ((TextView) rows.getView(5, null, list).findViewById(R.id.status)).getText().toString());
		assertEquals(View.GONE, rows.getView(6, null, list).findViewById(R.id.btn_pj).getVisibility());
	}

	@Test
	public void recordsTabShowsThePatientsDataAndLinks() throws Exception {
		MainActivity main = home();
		tab(main, 2);
		// All three texts load asynchronously and separately, so the test waits for each one.
		waitUntil(() -> text(main, R.id.thefirstcheck).contains("检验检查报告") && text(main, R.id.thenewnotes).startsWith("最新")
				&& text(main, R.id.recods_info).startsWith("肺癌"));
		assertEquals("李明", text(main, R.id.recods_name));
		assertTrue(text(main, R.id.recods_detial).startsWith("右肺上叶,腺癌,已手术,ⅡA期T2M0N0"));
		assertTrue(text(main, R.id.thenewnotes).contains("第13次评估：病情稳定"));
		// The expected header is built with the activity's own getdate on r-02's check date, so
		// the check depends on that method's output format and not on a fixed string.
		assertEquals("最新" + main.getdate(backend.find("checks", "medicalrecordscheckguid", "r-02").optString("checkdate")) + "    检验检查报告",
				text(main, R.id.thefirstcheck));
		// Each record row is tapped through its parent layout, which is where the click listener
		// is expected to be.
		clickOpens((View) main.findViewById(R.id.thenewnotes).getParent(), MyRecord_Notes.class);
		clickOpens((View) main.findViewById(R.id.thefirstcheck).getParent(), MyRecord_Report.class);
	}

	@Test
	public void myCentreTabShowsNameAndOpensItsScreens() throws Exception {
		MainActivity main = home();
		tab(main, 3);
		// The user name on tab 3 loads asynchronously, so the test waits for it before tapping
		// anything.
		waitUntil(() -> text(main, R.id.infotext).equals("李明"));
		// The name row opens the profile editor; each remaining entry is found by its label and
		// must open its own screen.
		clickOpens((View) main.findViewById(R.id.infotext).getParent(), MyCenter_Info_edit.class);
		clickOpens(withText(main, "我的二维码"), MyCenter_QRcode.class);
		clickOpens(withText(main, "我的关注"), MyCenter_Attention.class);
		clickOpens(withText(main, "联系客服"), MyCenter_ContactService.class);
		clickOpens(withText(main, "关于风铃"), MyCenter_About_FengLing.class);
		clickOpens(withText(main, "退出登录"), MyCenter_Exit.class);
	}
}
