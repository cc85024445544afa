/*
 * Tests for the treatment notes list, the check report list and viewer, and the add-report screen
 * with camera and album photos. reports() opens the list and waits for it; openReport taps a row
 * and waits for the viewer's adapter. category flattens a viewer row into its title and memos.
 * photos, addPhoto and memo reach into the add screen's per-category photo grids, and addPhoto
 * reads the adapter's private pop field by reflection. Bimp.list is static and holds one photo
 * list per category row, shared by the add screen and the album screen.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.addpicture.Bimp;
import com.base.MyPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.spinner.SpinnerPopWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 36-38: treatment notes, check reports, add a report with photos. */
public class RecordsTest extends AppTest {

	@Test
	public void notesListAndPullUpShowsPageTwo() {
		home();
		MyRecord_Notes notes = open(MyRecord_Notes.class);
		PullToRefreshListView pull = (PullToRefreshListView) notes.findViewById(R.id.treatmentlist);
		ListView list = pull.getRefreshableView();
		// The first page holds 10 notes, newest first, so row 0 is the 13th assessment.
		waitUntil(() -> rows(pull) != null && rows(pull).getCount() == 10);
		assertTrue(rowText(rows(pull), 0, R.id.tv_assessment).contains("第13次评估"));
		pullUp(pull);
		// Counts the raw list minus the header and footer; after the pull-up all 13 notes are
		// listed and the last is the 1st assessment.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 13);
		assertTrue(rowText(rows(pull), 12, R.id.tv_assessment).contains("第1次评估"));
	}

	@Test
	public void recordScreensEndTheirLoadingWhenTheSessionHasEnded() {
		home();
		MyRecord_Notes notes = open(MyRecord_Notes.class);
		PullToRefreshListView pull = (PullToRefreshListView) notes.findViewById(R.id.treatmentlist);
		waitUntil(() -> rows(pull) != null);
		// Ends the session only after the first page has loaded, so that the pull-up is the
		// request that fails.
		sessionEnded();
		// Clears any refreshing state left from the first load, so the wait below reflects only
		// the pull-up.
		pull.setRefreshing(false);
		pullUp(pull);
		waitUntil(() -> !pull.isRefreshing());
		open(MyRecord_Report.class);
		waitForDialogClosed();
		// The report list and the report viewer must each close their loading dialog under the
		// ended session as well.
		open(ImageViewActivity.class, "guid", "r-01", "title", "检查报告");
		waitForDialogClosed();
	}

	static MyRecord_Report reports() {
		home();
		MyRecord_Report list = open(MyRecord_Report.class);
		waitUntil(() -> ((ListView) list.findViewById(R.id.records_list)).getAdapter() != null);
		return list;
	}

	/** Opens a listed report; the picture rows by category, each with its pictures and memos. */
	static ImageViewActivity openReport(MyRecord_Report list, int row) {
		ListView lv = (ListView) list.findViewById(R.id.records_list);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		Intent intent = nextStarted();
		ImageViewActivity report = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		waitUntil(() -> report.getListAdapter() != null);
		return report;
	}

	/**
	 * A row's picture layout alternates picture and memo text, so odd children 1, 3 and on are the
	 * memos; two pictures give "title|memo1|memo2".
	 */
	static String category(ImageViewActivity report, int row) {
		View v = report.getListAdapter().getView(row, null, report.getListView());
		StringBuilder sb = new StringBuilder(((TextView) v.findViewById(R.id.title)).getText());
		LinearLayout pictures = (LinearLayout) v.findViewById(R.id.ll);
		for (int i = 1; i < pictures.getChildCount(); i += 2) {
			sb.append('|').append(((TextView) pictures.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	@Test
	public void reportOpensWithPicturesByCategoryAndIsDeleted() throws Exception {
		MyRecord_Report list = reports();
		ListView lv = (ListView) list.findViewById(R.id.records_list);
		// The fixture holds two reports, and row 1 opens one with two categories.
		assertEquals(2, lv.getAdapter().getCount());
		ImageViewActivity report = openReport(list, 1);
		assertTrue(text(report, R.id.imagereporttext).endsWith("检查报告"));
		assertEquals(2, report.getListAdapter().getCount());
		assertEquals("血常规|白细胞正常", category(report, 0));
		assertEquals("CT影像|未见新发病灶|对比片", category(report, 1));

		click(report, R.id.record_del);
		confirm();
		waitForToast("删除成功");
		// Confirming the delete shows the success toast and finishes the viewer, and the reloaded
		// list has one report left.
		assertTrue(report.isFinishing());
		assertNull(record("checks", "medicalrecordscheckguid", "r-01").optString("platformuserguid").equals("u-0001") ? "kept" : null);
		list = reports();
		assertEquals(1, ((ListView) list.findViewById(R.id.records_list)).getAdapter().getCount());
	}

	/** The grid of photos of one category row, as the add screen shows it. */
	static GridView photos(MyRecord_Report_Add add, int row) {
		ListView lv = (ListView) add.findViewById(R.id.reportaddlist);
		// Builds a fresh row view for the given category and returns its photo grid.
		return (GridView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.noScrollgridview);
	}

	/** Taps the add cell of a category row and then a button of the popup. */
	static void addPhoto(MyRecord_Report_Add add, int row, int button) {
		GridView grid = photos(add, row);
		// The add cell is the grid's last cell, at index count - 1.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		Object adapter = field(add, "adapter");
		try {
			java.lang.reflect.Field f = adapter.getClass().getDeclaredField("pop");
			f.setAccessible(true);
			MyPopWindow pop = (MyPopWindow) f.get(adapter);
			assertTrue(pop.isShowing());
			pop.getContentView().findViewById(button).performClick();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void memo(MyRecord_Report_Add add, int row, int photo, String text) {
		// Writes into the memo field of the given photo cell within the category row.
		GridView grid = photos(add, row);
		((EditText) grid.getAdapter().getView(photo, null, grid).findViewById(R.id.item_grida_momo)).setText(text);
	}

	@Test
	public void addAReportWithACameraPhotoAndAnAlbumPicture() throws Exception {
		MyRecord_Report list = reports();
		Intent intent = clickOpens(list.findViewById(R.id.record_add), MyRecord_Report_Add.class);
		MyRecord_Report_Add add = Robolectric.buildActivity(MyRecord_Report_Add.class, intent).setup().get();
		click(add, R.id.record_save);
		// Saving with no report time set is refused with a toast.
		assertEquals("请选择检查报告时间", toast());

		click(add, R.id.choosetumor);
		// The tumour popup is created on the first tap, so the field is checked for null before
		// isShowing.
		waitUntil(() -> field(add, "mSpinerPopWindow") != null && ((SpinnerPopWindow) field(add, "mSpinerPopWindow")).isShowing());
		ListView tumours = (ListView) ((SpinnerPopWindow) field(add, "mSpinerPopWindow")).getContentView().findViewById(R.id.spinner_listview);
		tumours.performItemClick(tumours.getAdapter().getView(0, null, tumours), 0, 0);
		assertEquals("肺癌", text(add, R.id.choosetumor));
		waitUntil(() -> ((ListView) add.findViewById(R.id.reportaddlist)).getAdapter() != null);
		// The first tumour sets the label and loads its 3 categories.
		assertEquals(3, ((ListView) add.findViewById(R.id.reportaddlist)).getAdapter().getCount());
		android.widget.ListAdapter first = ((ListView) add.findViewById(R.id.reportaddlist)).getAdapter();
		click(add, R.id.choosetumor);
		tumours.performItemClick(tumours.getAdapter().getView(0, null, tumours), 0, 0);
		// Choosing the tumour again builds a new adapter, and Bimp.list then holds 3 photo lists,
		// one per category.
		waitUntil(() -> ((ListView) add.findViewById(R.id.reportaddlist)).getAdapter() != first);
		assertEquals(3, Bimp.list.size());
		type(add, R.id.record_add_titile, "化疗后复查");
		click(add, R.id.btnDatePickerDialog);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so month 11 is shown as 12 and the day as an unpadded 1.
		date.updateDate(2026, 11, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "2026-12-1".equals(text(add, R.id.btnDatePickerDialog)));

		addPhoto(add, 0, R.id.item_popupwindows_camera);
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		// The camera result carries its bitmap in the "data" extra and adds one photo to category
		// 0.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		assertEquals(1, Bimp.list.get(0).size());
		memo(add, 0, 0, "血象恢复");

		// Places one picture on the device so the album has something to list.
		CentreTest.devicePicture();
		addPhoto(add, 1, R.id.item_popupwindows_Photo);
		Intent albumIntent = nextStarted();
		// The album intent's "list" extra is the category index, 1 here.
		assertEquals(1, albumIntent.getIntExtra("list", -1));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
		// Selecting one picture makes the OK label show the count 1, and OK finishes the album.
		assertEquals("完成(1)", text(album, R.id.ok_button));
		click(album, R.id.ok_button);
		assertTrue(album.isFinishing());
		addPhoto(add, 1, R.id.item_popupwindows_Photo);
		AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class, nextStarted()).setup().get();
		// A second album visit ended with cancel leaves category 1 at one photo.
		click(again, R.id.cancel);
		assertEquals(1, Bimp.list.get(1).size());
		memo(add, 1, 0, "肺部清晰");

		String upload = com.base.URLManager.AddRecord;
		// Points the upload at a route the backend lacks to trigger the network error toast, then
		// restores it.
		com.base.URLManager.AddRecord = backend.urlhead() + "no/such/route";
		click(add, R.id.record_save);
		waitForToast("网络连接异常");
		com.base.URLManager.AddRecord = upload;
		// The failed upload keeps the chosen photos, so the save can be retried.
		assertEquals(1, Bimp.list.get(0).size());
		click(add, R.id.record_save);
		waitForToast("success");
		JSONObject saved = null;
		JSONArray checks = backend.data().getJSONArray("checks");
		// Finds the saved report by its title; if none matches, saved stays null and the asserts
		// below throw.
		for (int i = 0; i < checks.length(); i++) {
			if ("化疗后复查".equals(checks.getJSONObject(i).optString("title"))) {
				saved = checks.getJSONObject(i);
			}
		}
		// Both photos were uploaded, and the report is linked to tumour t-01.
		assertEquals(2, saved.getJSONArray("pictures").length());
		assertEquals("t-01", saved.getString("tumour"));

		list = reports();
		assertEquals(3, ((ListView) list.findViewById(R.id.records_list)).getAdapter().getCount());
		// The new report is listed first, and its categories show the two memos.
		ImageViewActivity report = openReport(list, 0);
		assertEquals("血常规|血象恢复", category(report, 0));
		assertEquals("CT影像|肺部清晰", category(report, 1));
	}
}
