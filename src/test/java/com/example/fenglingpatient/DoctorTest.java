/*
 * Tests doctor search, the doctor's page, following and scores against the backend. search() logs
 * in, opens the search screen from the home screen and waits for the list and two filter lists.
 * pick() clicks a drop-down item, then waits for the screen to replace its list adapter, which is
 * how a reload shows. The page tests open Doctor_Main_Activity with a doctor guid and wait for the
 * name and the not-followed label. followed() reads the backend's follow record for user u-0001.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.spinner.SpinnerPopWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 16-17: find a doctor, the doctor's page, follow, scores. */
public class DoctorTest extends AppTest {

	static DoctorSearchListActivity search() {
		MainActivity main = home();
		click(main, R.id.bt_dddsfs);
		DoctorSearchListActivity search = follow(DoctorSearchListActivity.class);
		// list1 and list2 are read by reflection; filters are only used once both are non-null.
		waitUntil(() -> rows(search, R.id.search_doctor_list) != null && field(search, "list2") != null && field(search, "list1") != null);
		return search;
	}

	/** Opens a filter's drop-down and picks the item with that text; the list then reloads. */
	static void pick(DoctorSearchListActivity search, int filter, String popup, String value) {
		// A reload is detected by a new adapter instance; if no item matches, nothing is clicked
		// and waitUntil times out after 15 s.
		Adapter before = rows(search, R.id.search_doctor_list);
		click(search, filter);
		ListView items = (ListView) ((SpinnerPopWindow) field(search, popup)).getContentView().findViewById(R.id.spinner_listview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (value.equals(rowText(items.getAdapter(), i, R.id.spinner_text))) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
			}
		}
		waitUntil(() -> rows(search, R.id.search_doctor_list) != before);
	}

	static int count(DoctorSearchListActivity search) {
		return rows(search, R.id.search_doctor_list).getCount();
	}

	@Test
	public void searchFiltersNamesPagesAndOpensADoctor() throws Exception {
		// The first doctor's goodAtIllList is set to JSON null, so the list must still show that
		// row.
		record("doctors", "doctorinfoguid", "d-01").put("goodAtIllList", JSONObject.NULL);
		DoctorSearchListActivity search = search();
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.search_doctor_list);
		// The first page shows 10 rows, and a pull-up loads the rest, bringing the count to 12.
		assertEquals(10, count(search));
		assertEquals("教授", rowText(rows(list), 9, R.id.doctor_title));
		pullUp(list);
		waitUntil(() -> count(search) == 12);

		click(search, R.id.radioButton2);
		waitUntil(() -> count(search) == 10 && rowText(rows(list), 0, R.id.doctor_title).equals("主治医师"));
		click(search, R.id.radioButton1);
		waitUntil(() -> count(search) == 10 && rowText(rows(list), 0, R.id.doctor_title).equals("教授"));

		// Without a province, the city filter only toasts and the list does not reload.
		click(search, R.id.index_city);
		assertEquals("请先选择省份", toast());
		// Worked counts: the tumour filter gives 6 rows, the province 3, then 2 cities; the city
		// keeps 3 rows and loads 3 hospitals; the hospital gives 2 rows.
		pick(search, R.id.index_tumour, "mSpinerPopWindow1", "肺癌");
		assertEquals(6, count(search));
		pick(search, R.id.index_provience, "mSpinerPopWindow2", "北京");
		assertEquals(3, count(search));
		waitUntil(() -> ((java.util.List<?>) field(search, "list3")).size() == 2);
		pick(search, R.id.index_city, "mSpinerPopWindow3", "北京市");
		assertEquals(3, count(search));
		waitUntil(() -> ((java.util.List<?>) field(search, "list4")).size() == 3);
		pick(search, R.id.index_hospital, "mSpinerPopWindow4", "北京肿瘤医院");
		assertEquals(2, count(search));
		assertEquals("北京肿瘤医院", text(search, R.id.index_text_hospital));
		// Picking the city again clears the hospital label back to its default and the count back
		// to 3, and a new province clears the city label.
		pick(search, R.id.index_city, "mSpinerPopWindow3", "北京市");
		assertEquals(3, count(search));
		assertEquals("医院", text(search, R.id.index_text_hospital));
		pick(search, R.id.index_provience, "mSpinerPopWindow2", "上海");
		assertEquals(1, count(search));
		assertEquals("城市", text(search, R.id.index_text_city));
		pick(search, R.id.index_provience, "mSpinerPopWindow2", "北京");
		assertEquals(3, count(search));

		EditText name = (EditText) search.findViewById(R.id.search_editText);
		name.setText("王建国");
		// IME_NULL runs the name search; the single match opens the doctor page with guid d-01.
		name.onEditorAction(EditorInfo.IME_NULL);
		waitUntil(() -> count(search) == 1);
		tapRow(list, 0);
		assertEquals("d-01", nextStarted().getStringExtra("guid"));

		// A name that matches no row gives an empty list and a toast.
		name.setText("刘芳");
		name.onEditorAction(EditorInfo.IME_NULL);
		waitUntil(() -> count(search) == 0);
		assertEquals("没有符合要求的医生", toast());

		// Even when the server refuses a pull-up, the list must stop refreshing.
		sessionEnded();
		list.setRefreshing(false);
		pullUp(list);
		waitUntil(() -> !list.isRefreshing());
	}

	static Doctor_Main_Activity doctorPage(String guid) {
		home();
		return doctorPageOpen(guid);
	}

	static Doctor_Main_Activity doctorPageOpen(String guid) {
		Intent intent = new Intent(app(), Doctor_Main_Activity.class).putExtra("guid", guid);
		Doctor_Main_Activity page = Robolectric.buildActivity(Doctor_Main_Activity.class, intent).setup().get();
		// The page is ready only when the name is filled and the follow status reads not-followed.
		waitUntil(() -> text(page, R.id.doc_main_name).length() > 0 && text(page, R.id.doc_main_att_text).equals("未关注"));
		return page;
	}

	@Test
	public void doctorPageShowsProfileFollowsScoresAndServices() throws Exception {
		Doctor_Main_Activity page = doctorPage("d-03");
		assertEquals("刘芳", text(page, R.id.doc_main_name));
		assertEquals("上海肿瘤医院", text(page, R.id.doc_main_hospital));
		assertEquals("12人/4.0分", text(page, R.id.doc_main_score));
		assertEquals("2", text(page, R.id.doc_main_score_total));

		Intent more = clickOpens(page.findViewById(R.id.layout_main_technical), Doctor_Info_Show.class);
		Doctor_Info_Show info = Robolectric.buildActivity(Doctor_Info_Show.class, more).setup().get();
		assertEquals("技术特长", text(info, R.id.info_show_text));
		assertEquals("擅长胃癌的规范化治疗。", text(info, R.id.text_more));

		// The session is saved and restored around the ended-session click, which must leave the
		// label unchanged.
		String session = com.base.GetSession.getPreference(app());
		sessionEnded();
		click(page, R.id.doc_main_att);
		waitForToast("nologin");
		assertEquals("未关注", text(page, R.id.doc_main_att_text));
		com.base.GetSession.savePreference(app(), session);
		click(page, R.id.doc_main_att);
		waitForToast("关注成功");
		assertEquals("已关注", text(page, R.id.doc_main_att_text));
		assertNotNull(followed("d-03"));
		click(page, R.id.doc_main_att);
		waitForToast("取消成功");
		assertNull(followed("d-03"));

		Intent scores = clickOpens(page.findViewById(R.id.doc_main_score), Doctor_Score_list.class);
		Doctor_Score_list list = Robolectric.buildActivity(Doctor_Score_list.class, scores).setup().get();
		waitUntil(() -> rows(list, R.id.score_list) != null);
		// Ten of the 12 scores show first, starting with the twelfth review; the pull-up adds the
		// other 2.
		assertEquals(10, rows(list, R.id.score_list).getCount());
		assertEquals("第12条评价：看诊仔细。", rowText(rows(list, R.id.score_list), 0, R.id.score_content));
		pullUp((PullToRefreshListView) list.findViewById(R.id.score_list));
		waitUntil(() -> rows(list, R.id.score_list).getCount() == 12);

		// The four service views start Order_Detail with ordertype "1" to "4" in this order.
		int[] services = { R.id.doc_main_plus, R.id.doc_main_phone, R.id.doc_main_spe, R.id.doc_main_vip };
		for (int i = 0; i < 4; i++) {
			assertEquals(String.valueOf(i + 1), clickOpens(page.findViewById(services[i]), Order_Detail.class).getStringExtra("ordertype"));
		}
	}

	@Test
	public void scoreListShowsALaterPageAfterAnEmptyFirstOne() throws Exception {
		login();
		Doctor_Score_list list = open(Doctor_Score_list.class, "guid", "d-05");
		waitUntil(() -> rows(list, R.id.score_list) != null);
		java.util.Calendar afternoon = java.util.Calendar.getInstance();
		// Calendar months count from 0, so 11 is December; the row must show createtime formatted
		// as "(yyyy-MM-dd HH:mm)".
		afternoon.set(2026, 11, 1, 15, 30, 0);
		for (int i = 0; i < 11; i++) {
			backend.data().getJSONArray("scores").put(new JSONObject().put("guid", "sc-new" + i).put("doctorinfoguid", "d-05")
					.put("userName", "李明").put("resultscore", "4").put("resultcontent", "好").put("createtime", String.valueOf(afternoon.getTimeInMillis())));
		}
		// The 11 scores are added after the first, empty load, and the later page that the pull-up
		// asks for holds one row.
		pullUp((PullToRefreshListView) list.findViewById(R.id.score_list));
		waitUntil(() -> rows(list, R.id.score_list).getCount() == 1);
		assertEquals("(2026-12-01 15:30)", rowText(rows(list, R.id.score_list), 0, R.id.score_time));
	}

	@Test
	public void serviceNotOpenedStaysGrey() {
		// The VIP service is not open for this doctor, so its view is not clickable and a click
		// starts no screen.
		Doctor_Main_Activity page = doctorPage("d-02");
		assertFalse(page.findViewById(R.id.doc_main_vip).isClickable());
		page.findViewById(R.id.doc_main_vip).performClick();
		assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
	}

	/** The server's follow record of the patient for that doctor, or null. */
	static JSONObject followed(String doctor) throws Exception {
		// Only a record that matches both the doctor and user u-0001 counts; null means not
		// followed.
		for (int i = 0; i < backend.data().getJSONArray("attentions").length(); i++) {
			JSONObject a = backend.data().getJSONArray("attentions").getJSONObject(i);
			if (a.getString("doctorguid").equals(doctor) && a.getString("platformuserguid").equals("u-0001")) {
				return a;
			}
		}
		return null;
	}
}
