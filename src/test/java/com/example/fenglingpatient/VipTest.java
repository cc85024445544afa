package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 24-27: VIP detail, chat, the doctor's phone, the treatment plan. */
public class VipTest extends AppTest {

	@Test
	public void vipDetailShowsContractTasksAndShortcuts() throws Exception {
		home();
		MyDoctor_Vip_Detail vip = open(MyDoctor_Vip_Detail.class, "orderguid", "o-04", "ordertype", "4");
		ListView tasks = (ListView) vip.findViewById(R.id.listTask);
		// The test waits on both the task adapter and the zjys text, so the assertions below don't
		// run while either is still empty.
		waitUntil(() -> tasks.getAdapter() != null && text(vip, R.id.zjys).length() > 0);
		assertEquals("王建国", text(vip, R.id.doctorname));
		assertEquals("服务中", text(vip, R.id.fwzt));
		assertEquals("王建国(教授)", text(vip, R.id.zjys));
		// Only the date's form is checked: four digits, then two and two, joined by dashes.
		assertTrue(text(vip, R.id.dqsj).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals(5, tasks.getAdapter().getCount());
		// Row 0 is the newest task. Its item view must open MyDoctor_TaskDetail with taskguid
		// tk-18.
		View newest = tasks.getAdapter().getView(0, null, tasks);
		assertEquals("tk-18", clickOpens(newest.findViewById(R.id.item), MyDoctor_TaskDetail.class).getStringExtra("taskguid"));
		clickOpens(vip.findViewById(R.id.govip1), MyDoctor_Vip_Communicate.class);
		clickOpens(vip.findViewById(R.id.govip2), MyDoctor_Vip_Phone.class);
		assertEquals("d-01", clickOpens(vip.findViewById(R.id.govip4), MyDoctor_Vip_Task.class).getStringExtra("doctorinfoguid"));

		// The signcontract object is changed in place. The reopened screen must then show the
		// expired label and leave the chat shortcut govip1 unclickable.
		record("orders", "orderguid", "o-04").getJSONObject("signcontract").put("status", "3");
		MyDoctor_Vip_Detail expired = open(MyDoctor_Vip_Detail.class, "orderguid", "o-04", "ordertype", "4");
		waitUntil(() -> "已过期".equals(text(expired, R.id.fwzt)));
		assertFalse(expired.findViewById(R.id.govip1).isClickable());
	}

	@Test
	public void chatPagesSendsAndRefusesAnEmptyMessage() throws Exception {
		home();
		MyDoctor_Vip_Communicate chat = open(MyDoctor_Vip_Communicate.class, "orderguid", "o-04", "ordertype", "4");
		ListView list = (ListView) chat.findViewById(R.id.listCommunication);
		// The first page holds ten messages, with the numbered texts (10) and (12) at rows 7 and
		// 9. Opening the chat must mark m-12 read on the backend.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("与 王建国医生 交流中", text(chat, R.id.title));
		assertEquals("医生您好，我最近有些咳嗽。（10）", rowText(list.getAdapter(), 7, R.id.itemval));
		assertEquals("请按时复查血常规。（12）", rowText(list.getAdapter(), 9, R.id.itemval));
		assertTrue(record("messages", "conmunicationguid", "m-12").getBoolean("read"));

		// Show more brings the list to twelve rows, puts message (1) at row 0, and changes the
		// button text to say there is no more.
		click(chat, R.id.txtShowMore);
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("医生您好，我最近有些咳嗽。（1）", rowText(list.getAdapter(), 0, R.id.itemval));
		assertEquals("没有更多了", text(chat, R.id.txtShowMore));

		// An empty input is refused with a toast. A real send reloads the list to ten rows with
		// the new text last and clears the input.
		click(chat, R.id.btnSend);
		assertEquals("请输入消息内容！", toast());
		type(chat, R.id.txtContent, "谢谢医生");
		click(chat, R.id.btnSend);
		waitUntil(() -> list.getAdapter().getCount() == 10 && "谢谢医生".equals(rowText(list.getAdapter(), 9, R.id.itemval)));
		assertEquals("", text(chat, R.id.txtContent));

		// After sessionEnded() the send fails with a toast, and the typed text stays in the input.
		sessionEnded();
		type(chat, R.id.txtContent, "再见");
		click(chat, R.id.btnSend);
		waitForToast("发送失败！");
		assertEquals("再见", text(chat, R.id.txtContent));
	}

	@Test
	public void chatPollsOnlyWhileOpenAndAfterItsDoctorHasLoaded() throws Exception {
		home();
		Intent intent = new Intent(app(), MyDoctor_Vip_Communicate.class).putExtra("orderguid", "o-04").putExtra("ordertype", "4");
		org.robolectric.android.controller.ActivityController<MyDoctor_Vip_Communicate> open = Robolectric.buildActivity(MyDoctor_Vip_Communicate.class, intent).setup();
		// handler and runnable are the screen's private polling fields. The runnable must be
		// posted while the screen is open and removed by the time it is destroyed.
		android.os.Handler handler = (android.os.Handler) field(open.get(), "handler");
		Runnable poll = (Runnable) field(open.get(), "runnable");
		waitUntil(() -> handler.hasCallbacks(poll));
		open.pause().stop().destroy();
		assertFalse(handler.hasCallbacks(poll));

		// After sessionEnded() the poll is still not posted after six idle seconds. The detail
		// screen opened afterwards must also close its dialog.
		sessionEnded();
		MyDoctor_Vip_Communicate ended = open(MyDoctor_Vip_Communicate.class, "orderguid", "o-04", "ordertype", "4");
		waitForDialogClosed();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertFalse(((android.os.Handler) field(ended, "handler")).hasCallbacks((Runnable) field(ended, "runnable")));
		open(MyDoctor_Vip_Detail.class, "orderguid", "o-04", "ordertype", "4");
		waitForDialogClosed();
	}

	@Test
	public void phoneScreenShowsTheDoctorsNumber() {
		home();
		MyDoctor_Vip_Phone phone = open(MyDoctor_Vip_Phone.class, "orderguid", "o-04", "ordertype", "4");
		waitUntil(() -> text(phone, R.id.doctormobile).length() > 0);
		assertEquals("王建国", text(phone, R.id.doctorname));
		assertEquals("13600000001", text(phone, R.id.doctormobile));
	}

	@Test
	public void planPagesAndATaskCompletes() {
		home();
		MyDoctor_Vip_Task plan = open(MyDoctor_Vip_Task.class, "doctorinfoguid", "d-01", "platformuserguid", "u-0001");
		PullToRefreshListView list = (PullToRefreshListView) plan.findViewById(R.id.listTask);
		// The plan first shows 15 rows, and pulling up loads more until there are 18.
		waitUntil(() -> rows(list) != null && rows(list).getCount() == 15);
		pullUp(list);
		waitUntil(() -> rows(list).getCount() == 18);
		Intent intent = clickOpens(rows(list).getView(0, null, null).findViewById(R.id.item), MyDoctor_TaskDetail.class);
		// The task screen is built from the intent that the first row's item produced.
		MyDoctor_TaskDetail task = Robolectric.buildActivity(MyDoctor_TaskDetail.class, intent).setup().get();
		waitUntil(() -> text(task, R.id.task_status).length() > 0);
		assertEquals("肝功能检查（3）", text(task, R.id.task_name));
		assertEquals("待执行", text(task, R.id.task_status));
		// Completing the task must show the success toast, switch the status label and hide the
		// button. On the backend, tk-18's status must become "2" and tk-17 must be marked read.
		click(task, R.id.btnWCRW);
		waitForToast("提交成功！");
		assertEquals("已完成", text(task, R.id.task_status));
		assertEquals(View.GONE, task.findViewById(R.id.btnWCRW).getVisibility());
		assertEquals("2", record("tasks", "platformusertaskguid", "tk-18").optString("status"));
		assertTrue(record("tasks", "platformusertaskguid", "tk-17").optBoolean("read"));
	}
}
