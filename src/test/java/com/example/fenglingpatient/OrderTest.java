/*
 * Tests that run booking, payment, order detail, rating and the payment test screen against the
 * backend fixture. They check both the views and the stored order records, read back through
 * record(). book opens a doctor's page and taps one of four booking buttons, while payScreen and
 * detail open their screens directly with an order guid and type. PaidPayTask replaces the Alipay
 * PayTask only in the test whose @Config names it. Without it, the payment call yields an answer
 * the app treats as unpaid.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Jobs 18-23: book, pay, order detail, rate, the payment test screen. */
public class OrderTest extends AppTest {

	/** Test-only: the payment service answers "paid". */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		/**
		 * Returns a fixed status block that the pay screen reads as paid, with the order info
		 * echoed inside the result field.
		 */
		@Implementation
		public String pay(String orderInfo) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
		}
	}

	/**
	 * Type 1 to 4 selects the booking button at index type - 1, so a type outside that range
	 * throws. The wait also needs the screen's mProgressDialog field to be set, because isShowing
	 * is called on it.
	 */
	static Order_Detail book(String doctor, int type) {
		home();
		Doctor_Main_Activity page = DoctorTest.doctorPageOpen(doctor);
		int[] buttons = { R.id.doc_main_plus, R.id.doc_main_phone, R.id.doc_main_spe, R.id.doc_main_vip };
		Intent intent = clickOpens(page.findViewById(buttons[type - 1]), Order_Detail.class);
		Order_Detail order = Robolectric.buildActivity(Order_Detail.class, intent).setup().get();
		waitUntil(() -> text(order, R.id.doctorname).length() > 0 && !((android.app.ProgressDialog) field(order, "mProgressDialog")).isShowing());
		return order;
	}

	/**
	 * Passes the cell's own view and index as both position and id, which is enough for the grid's
	 * item listener.
	 */
	static void tapCell(GridView grid, int i) {
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	@Test
	public void bookASlotWhichIsThenTaken() {
		// d-03 offers three outpatient slots. Submitting with no slot chosen fails first, then
		// slot 0 succeeds, so the order is stored with paystatus "1" and the detail screen opens.
		Order_Detail order = book("d-03", 1);
		assertEquals("[门诊加号]", text(order, R.id.ordertype));
		assertEquals(View.VISIBLE, order.findViewById(R.id.zzapMain).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.orderPrice).getVisibility());
		GridView slots = (GridView) order.findViewById(R.id.listTemplet);
		assertEquals(3, slots.getAdapter().getCount());
		click(order, R.id.btnsub);
		waitForToast("提交失败！原因：N");
		tapCell(slots, 0);
		click(order, R.id.btnsub);
		waitForToast("挂号成功！");
		Intent detail = nextStarted();
		assertEquals(MyDoctor_Doctor_Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", record("orders", "orderguid", detail.getStringExtra("orderguid")).optString("paystatus"));
		// Booking again shows 2 slots, because the slot just booked is no longer offered.
		Order_Detail again = book("d-03", 1);
		assertEquals(2, ((GridView) again.findViewById(R.id.listTemplet)).getAdapter().getCount());
	}

	@Test
	public void phoneAndOnsiteShowThePriceAndGoToPayment() {
		// Types 2 and 3 show their price, 100 and 300, and go straight to payment. The stored
		// order keeps its type as a string.
		for (int type = 2; type <= 3; type++) {
			Order_Detail order = book("d-03", type);
			assertEquals(type == 2 ? "100" : "300", text(order, R.id.ordermoney));
			click(order, R.id.btnsub);
			Intent pay = nextStarted();
			assertEquals(Order_pay.class.getName(), pay.getComponent().getClassName());
			assertEquals(String.valueOf(type), record("orders", "orderguid", pay.getStringExtra("orderguid")).optString("ordertype"));
		}
	}

	@Test
	public void vipNeedsAPackageAndAProfessor() {
		// The package booking needs a package and a professor before it submits; submitting
		// without them gives the same failure toast.
		Order_Detail order = book("d-03", 4);
		assertEquals(View.VISIBLE, order.findViewById(R.id.vipMain).getVisibility());
		GridView packages = (GridView) order.findViewById(R.id.listService);
		assertEquals(3, packages.getAdapter().getCount());
		click(order, R.id.btnsub);
		waitForToast("提交失败！原因：N");
		tapCell(packages, 1);
		click(order, R.id.chooseZJ);
		// The professor grid is created only when the chooser is tapped, so the test waits for the
		// zjlist field to be set.
		waitUntil(() -> field(order, "zjlist") != null);
		GridView professors = (GridView) field(order, "zjlist");
		assertEquals(12, professors.getAdapter().getCount());
		tapCell(professors, 1);
		assertEquals("刘芳(上海肿瘤医院)", text(order, R.id.chooseVal));
		click(order, R.id.btnsub);
		Intent pay = nextStarted();
		assertEquals(Order_pay.class.getName(), pay.getComponent().getClassName());
		org.json.JSONObject created = record("orders", "orderguid", pay.getStringExtra("orderguid"));
		// Package 1 with the chosen professor gives an order of 5500, whose contract names d-03 as
		// the professor.
		assertEquals("5500", created.optString("ordermoney"));
		assertEquals("d-03", created.optJSONObject("signcontract").optString("professor"));
	}

	static Order_pay payScreen(String order, String type) {
		home();
		Order_pay pay = open(Order_pay.class, "orderguid", order, "ordertype", type);
		waitUntil(() -> text(pay, R.id.ordermoney).length() > 0);
		return pay;
	}

	@Test
	public void payingNeedsAMethodAndTheUnpaidAnswerKeepsTheOrder() {
		// o-07 is unpaid. Paying without a method warns, method 2 is not open yet, and method 1
		// checks the first radio button.
		Order_pay pay = payScreen("o-07", "1");
		assertEquals("[门诊加号]", text(pay, R.id.ordertype));
		assertEquals("吴静", text(pay, R.id.doctorName2));
		click(pay, R.id.btnPay);
		waitForToast("请选择支付方式！");
		click(pay, R.id.choose2);
		click(pay, R.id.btnPay);
		waitForToast("暂未开放！");
		click(pay, R.id.choose1);
		assertTrue(((android.widget.RadioButton) pay.findViewById(R.id.radioButton1)).isChecked());
		click(pay, R.id.btnPay);
		// Without the shadow the payment answer is not a paid one, so o-07 keeps paystatus "1".
		waitForToast("修改订单状态失败！原因：N");
		assertEquals("1", record("orders", "orderguid", "o-07").optString("paystatus"));
	}

	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
	public void paidAnswerMarksTheOrderPaidAndOpensItsDetail() {
		Order_pay pay = payScreen("o-07", "1");
		click(pay, R.id.choose1);
		click(pay, R.id.btnPay);
		Intent detail = nextStarted();
		assertEquals(MyDoctor_Doctor_Detail.class.getName(), detail.getComponent().getClassName());
		// The paid answer moves o-07 to paystatus "2" and opens the order detail.
		assertEquals("2", record("orders", "orderguid", "o-07").optString("paystatus"));
	}

	static MyDoctor_Doctor_Detail detail(String order, String type) {
		home();
		MyDoctor_Doctor_Detail d = open(MyDoctor_Doctor_Detail.class, "orderguid", order, "ordertype", type);
		waitUntil(() -> text(d, R.id.orderstatus).length() > 0);
		return d;
	}

	@Test
	public void detailCancelsUnpaidConfirmsPaidAndShowsARating() {
		// The unpaid order shows its pay and cancel controls; confirming the cancel moves
		// paystatus from 1 to 4.
		MyDoctor_Doctor_Detail unpaid = detail("o-07", "1");
		assertEquals("待付款", text(unpaid, R.id.orderstatus));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.jhdd_div).getVisibility());
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btnpay).getVisibility());
		assertEquals("o-07", clickOpens(unpaid.findViewById(R.id.btnpay), Order_pay.class).getStringExtra("orderguid"));
		click(unpaid, R.id.btnTuiDan);
		confirm();
		waitForToast("退单成功！");
		assertEquals("4", record("orders", "orderguid", "o-07").optString("paystatus"));

		// The paid order o-06 has no pay button; confirming it is finished moves paystatus from 2
		// to 3.
		MyDoctor_Doctor_Detail paid = detail("o-06", "2");
		assertEquals("已付款", text(paid, R.id.orderstatus));
		assertEquals(View.GONE, paid.findViewById(R.id.btnpay).getVisibility());
		click(paid, R.id.btnFinish);
		confirm();
		waitForToast("提交成功！");
		assertEquals("3", record("orders", "orderguid", "o-06").optString("paystatus"));
		// The finish step also sets the static MainActivity.menuTabNumber to 1, which is shared
		// with the home screen.
		assertEquals(1, MainActivity.menuTabNumber);

		// Opened again, o-06 is shown as complete and offers the rating button.
		MyDoctor_Doctor_Detail refund = detail("o-06", "2");
		assertEquals("已完成", text(refund, R.id.orderstatus));
		assertEquals(View.VISIBLE, refund.findViewById(R.id.btndis).getVisibility());

		// o-01 already has a rating, so its text is shown and the rating button is hidden.
		MyDoctor_Doctor_Detail rated = detail("o-01", "1");
		assertEquals(View.VISIBLE, rated.findViewById(R.id.item8).getVisibility());
		assertEquals("医生很耐心，讲解清楚。", text(rated, R.id.txtMyDis));
		assertEquals(View.GONE, rated.findViewById(R.id.btndis).getVisibility());
		// d-09 still lists all three slots, since no test books one there.
		assertEquals(3, ((GridView) book("d-09", 1).findViewById(R.id.listTemplet)).getAdapter().getCount());
	}

	@Test
	public void refundAPaidOrder() {
		// Confirming a refund on the paid o-06 moves paystatus from 2 to 5.
		MyDoctor_Doctor_Detail paid = detail("o-06", "2");
		click(paid, R.id.btnTuiKuan);
		confirm();
		waitForToast("退款成功！");
		assertEquals("5", record("orders", "orderguid", "o-06").optString("paystatus"));
	}

	@Test
	public void rateNeedsStarsAndTextThenShowsOnTheOrderAndInTheScores() {
		home();
		MyDoctor_Doctor_Comment comment = open(MyDoctor_Doctor_Comment.class, "orderguid", "o-05", "ordertype", "3");
		waitUntil(() -> text(comment, R.id.doctorname).equals("刘芳"));
		// Validation runs in a fixed order: stars are checked before text, so each toast appears
		// only after the field before it is filled.
		click(comment, R.id.btnsub);
		waitForToast("请选择评分！");
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		click(comment, R.id.btnsub);
		waitForToast("请输入评价内容！");
		type(comment, R.id.discontent, "解答很专业");
		click(comment, R.id.btnsub);
		waitForToast("提交成功！");
		// A rating sets the order's count field to "1".
		assertEquals("1", record("orders", "orderguid", "o-05").optString("count"));

		MyDoctor_Doctor_Detail d = detail("o-05", "3");
		assertEquals("解答很专业", text(d, R.id.txtMyDis));
		// The detail screen shows the stored rating of 4 stars with the text, and the doctor's
		// score list shows it as its first entry.
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.scoreNumber)).getRating(), 0f);
		Doctor_Score_list scores = open(Doctor_Score_list.class, "guid", "d-03");
		waitUntil(() -> rows(scores, R.id.score_list) != null);
		assertEquals("解答很专业", rowText(rows(scores, R.id.score_list), 0, R.id.score_content));
	}

	@Test
	public void orderScreensEndTheirLoadingWhenTheSessionHasEnded() {
		home();
		// After the session ends, the booking screen must still close its progress dialog and the
		// pay screen must finish itself.
		sessionEnded();
		open(Order_Detail.class, "doctorinfoguid", "d-03", "ordertype", "1");
		waitForDialogClosed();
		Order_pay pay = open(Order_pay.class, "orderguid", "o-07", "ordertype", "1");
		waitUntil(pay::isFinishing);
	}

	@Test
	public void paymentTestScreenShowsTheUnpaidAnswerAndNoAccount() {
		TestAlipayActivity test = open(TestAlipayActivity.class);
		// The payment test screen's pay button reports that the service is unavailable, and the
		// account check prints false.
		withText(test, "支付0.01元").performClick();
		waitUntil(() -> "支付服务不可用".equals(text(test, R.id.txtResult)));
		withText(test, "检查支付账户").performClick();
		waitUntil(() -> "false".equals(text(test, R.id.txtResult)));
	}

	@Test
	public void payAndMyDoctorScreensShowTheirLayouts() {
		MyDoctor_Doctor_Pay pay = open(MyDoctor_Doctor_Pay.class);
		assertNotNull(withText(pay, "支付"));
		// GoBack accepts a null view and finishes the pay screen, while the my-doctor list screen
		// stays open.
		pay.GoBack(null);
		assertTrue(pay.isFinishing());
		Main_MyDoctor_Activity list = open(Main_MyDoctor_Activity.class);
		assertNotNull(list.findViewById(R.id.list1));
		assertFalse(list.isFinishing());
	}
}
