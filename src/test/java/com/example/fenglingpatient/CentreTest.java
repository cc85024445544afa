/*
 * Drives the personal-centre screens through Robolectric against the backend. Each test first
 * calls centre(), which logs in, opens the centre tab and waits for the saved profile. The test
 * then opens an editor or other screen directly, types, clicks and waits for a toast, for the
 * screen to finish or for a backend record. Both photo tests end in cropAndUpload, which takes the
 * crop intent that the camera chooser or the picture grid started. The gallery test must call
 * devicePicture() before the picture screen queries the media store, so that the query reaches
 * DevicePictures.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.LocalInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 28-35: profile, phone, password, photo, QR card, followed doctors, about, contact. */
public class CentreTest extends AppTest {

	/** The my-centre tab, whose profile answer the editors start from. */
	static MainActivity centre() {
		// home() logs in and follows to MainActivity, and HomeTest.tab switches to the tab at
		// index 3; the wait for the locally saved profile matters because the name editor is
		// checked for a prefilled value right after.
		MainActivity main = home();
		HomeTest.tab(main, 3);
		waitUntil(() -> LocalInfo.getSavedUserInfo(app()) != null);
		return main;
	}

	/**
	 * The screen finishing is the sign that the save went through, so the next editor, or a later
	 * read of the backend record, does not start before this save has arrived.
	 */
	static void save(Class<? extends Activity> editor, int field, String value, int saveButton) {
		Activity screen = open(editor);
		type(screen, field, value);
		click(screen, saveButton);
		waitUntil(screen::isFinishing);
	}

	@Test
	public void editorsSaveEachFieldAndTheProfileShowsIt() {
		MainActivity main = centre();
		MyCenter_Info_Name name = open(MyCenter_Info_Name.class);
		assertEquals("李明", text(name, R.id.name_edit));
		save(MyCenter_Info_Name.class, R.id.name_edit, "李小明", R.id.namesave);
		save(MyCenter_Info_Address.class, R.id.address_edit, "上海市浦东新区", R.id.addresssave);
		save(MyCenter_Info_Email.class, R.id.email_edit, "xm@example.com", R.id.emailsave);
		save(MyCenter_Info_Hospital.class, R.id.hospital_edit, "上海肿瘤医院", R.id.hospitalsave);
		// The sex choice is made by clicking the view that shows the label text, and is confirmed
		// by a toast rather than by the screen finishing; settle() then waits for the AsyncTask
		// pool to empty so this request has ended before the saved profile is cleared.
		MyCenter_Info_Sex sex = open(MyCenter_Info_Sex.class);
		withText(sex, "女").performClick();
		click(sex, R.id.sexsave);
		waitForToast("success");
		settle();

		// With the saved profile cleared, the ID-number editor can only get its value
		// asynchronously, which is why its field is waited for instead of read at once.
		LocalInfo.clearUserInfo(app());
		MyCenter_Info_Paperid paperid = open(MyCenter_Info_Paperid.class);
		waitUntil(() -> text(paperid, R.id.paperid_edit).equals("110101198001010011"));
		type(paperid, R.id.paperid_edit, "310101199001010022");
		click(paperid, R.id.paperidsave);
		waitUntil(paperid::isFinishing);

		org.json.JSONObject user = record("users", "platformuserguid", "u-0001");
		assertEquals("李小明", user.optString("name"));
		// The server keeps the female choice as "0", while the profile screen below shows the
		// label text for it.
		assertEquals("0", user.optString("sex"));
		assertEquals("上海市浦东新区", user.optString("address"));
		assertEquals("310101199001010022", user.optString("paperid"));
		// The click goes to the parent of R.id.infotext, the clickable row, not to the text view
		// itself.
		Intent intent = clickOpens((android.view.View) main.findViewById(R.id.infotext).getParent(), MyCenter_Info_edit.class);
		MyCenter_Info_edit profile = Robolectric.buildActivity(MyCenter_Info_edit.class, intent).setup().get();
		assertEquals("李小明", text(profile, R.id.info_name_text2));
		assertEquals("女", text(profile, R.id.info_sex_text2));
		assertEquals("310101199001010022", text(profile, R.id.info_paperid_text2));
		assertEquals("xm@example.com", text(profile, R.id.info_email_text2));
		assertEquals("上海肿瘤医院", text(profile, R.id.info_hospital_text2));
		// withText returns the clickable row around each label, so each row must start its own
		// editor screen.
		clickOpens(withText(profile, "姓名"), MyCenter_Info_Name.class);
		clickOpens(withText(profile, "修改密码"), MyCenter_Info_Psw.class);
		clickOpens(withText(profile, "手机号"), MyCenter_Info_Phone.class);
		clickOpens(withText(profile, "头像"), My_Center_Info_Toast_Picture.class);
	}

	@Test
	public void phoneChangeNeedsTheCodeForTheNewMobile() {
		centre();
		// The wrong code typed first is chosen to differ from the one the backend issued ("111111"
		// if the real code is "000000", else "000000"), so the error toast is certain; logging in
		// with the new number at the end shows that the account moved.
		MyCenter_Info_Phone phone = open(MyCenter_Info_Phone.class);
		type(phone, R.id.phonepsw, PASSWORD);
		type(phone, R.id.newphone, "17700000003");
		click(phone, R.id.btn_yzm);
		waitUntil(() -> backend.codes().containsKey("17700000003"));
		String code = backend.codes().get("17700000003");
		type(phone, R.id.yzm, "000000".equals(code) ? "111111" : "000000");
		click(phone, R.id.phonesave);
		waitForToast("验证码错误");
		type(phone, R.id.yzm, code);
		click(phone, R.id.phonesave);
		waitForToast("success");
		assertTrue(login("17700000003", PASSWORD));
	}

	@Test
	public void passwordChangeChecksTheOldOne() {
		centre();
		MyCenter_Info_Psw psw = open(MyCenter_Info_Psw.class);
		// The new and confirm fields keep their text between the two attempts, so only the old
		// password changes; after success the screen must be finishing and the new password must
		// log in.
		type(psw, R.id.oldpsw, "wrong1");
		type(psw, R.id.newpsw, "newpass1");
		type(psw, R.id.surepsw, "newpass1");
		click(psw, R.id.pswsave);
		waitForToast("原密码错误");
		type(psw, R.id.oldpsw, PASSWORD);
		click(psw, R.id.pswsave);
		waitForToast("修改成功");
		assertTrue(psw.isFinishing());
		assertTrue(login(PHONE, "newpass1"));
	}

	/** Crops, uploads and checks that the picture host serves the new photo. */
	static void cropAndUpload(Intent crop) throws Exception {
		// The crop screen needs the picture as a "bitmap" extra; personpic is read before and
		// after OK to prove the server stored a new path.
		assertNotNull(crop.getParcelableExtra("bitmap"));
		MyCenter_Info_Cut_Picture cut = Robolectric.buildActivity(MyCenter_Info_Cut_Picture.class, crop).setup().get();
		String before = record("users", "platformuserguid", "u-0001").getString("personpic");
		click(cut, R.id.okBtn);
		waitForToast("修改成功");
		String after = record("users", "platformuserguid", "u-0001").getString("personpic");
		assertTrue(!after.equals(before));
		// The locally saved profile must hold the same path as the server, and an HTTP GET of that
		// path on the picture host must answer 200, so the file itself was uploaded.
		assertEquals(after, LocalInfo.getSavedUserInfo(app()).get("personpic"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.base.URLManager.PictureURLHead + after).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals(MyCenter_Info_edit.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void photoFromTheCamera() throws Exception {
		centre();
		My_Center_Info_Toast_Picture chooser = open(My_Center_Info_Toast_Picture.class);
		click(chooser, R.id.Toast_take_pic);
		// The camera request is taken from the chooser's started-for-result intents, and the
		// answer carries a 60x40 bitmap in "data", as a camera's thumbnail result does; the
		// chooser then starts the crop screen.
		Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, shot);
		Intent crop = nextStarted();
		assertEquals(MyCenter_Info_Cut_Picture.class.getName(), crop.getComponent().getClassName());
		cropAndUpload(crop);
	}

	/** The device's pictures, as the media store answers a query for them. */
	public static class DevicePictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; devicePicture() sets it
		 * before the provider is registered.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri, projection or selection, gets the same single row
			// with the id, file path, time added and bucket columns.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			c.addRow(new Object[] { 1, path, 1765929600L, "camera", "Camera" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * The media store here only answers queries; writes change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts one picture on the device and registers the media store that lists it. */
	static void devicePicture() throws Exception {
		// A real 80x80 one-colour PNG file, so that the grid has a file it can decode into a
		// bitmap.
		File f = new File(app().getCacheDir(), "photo.png");
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff4caf50);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		DevicePictures.path = f.getAbsolutePath();
		// Registering under MediaStore.AUTHORITY sends the app's media-store queries to
		// DevicePictures.
		Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
	}

	@Test
	public void photoFromTheDevicesPictures() throws Exception {
		centre();
		devicePicture();
		My_Center_Info_Toast_Picture chooser = open(My_Center_Info_Toast_Picture.class);
		Intent intent = clickOpens(chooser.findViewById(R.id.Toast_from_pic), MyCenter_Info_LoaclPicture.class);
		MyCenter_Info_LoaclPicture pictures = Robolectric.buildActivity(MyCenter_Info_LoaclPicture.class, intent).setup().get();
		GridView grid = (GridView) pictures.findViewById(R.id.asset_grid);
		waitUntil(() -> grid.getAdapter() != null);
		// The view for position 0 carries its date header as its tag; the picture cell read and
		// clicked is at position 3, and its image must hold a decoded bitmap.
		assertEquals("2025年12月17日", ((TextView) ((android.view.View) grid.getAdapter().getView(0, null, grid).getTag()).findViewById(R.id.header)).getText().toString());
		android.view.View cell = grid.getAdapter().getView(3, null, grid);
		assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_item)).getDrawable()).getBitmap());
		grid.performItemClick(cell, 3, 3);
		cropAndUpload(nextStarted());
	}

	@Test
	public void qrCardShowsNameSexAndTheGuidAsQrCode() throws Exception {
		centre();
		MyCenter_QRcode card = open(MyCenter_QRcode.class);
		// The QR image is set asynchronously, so the test waits for it; its pixels are then
		// binarized with ZXing and decoded, and the text must be the user's guid.
		waitUntil(() -> ((ImageView) card.findViewById(R.id.qrcodepic)).getDrawable() != null);
		assertEquals("李明", text(card, R.id.code_name));
		assertEquals("男", text(card, R.id.code_sex));
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcodepic)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("u-0001", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void followedDoctorsOpenAndUnfollow() throws Exception {
		centre();
		MyCenter_Attention followed = open(MyCenter_Attention.class);
		ListView list = (ListView) followed.findViewById(R.id.attention_list);
		waitUntil(() -> list.getAdapter() != null);
		// The backend holds two follow records for this user; the second doctor's guid is read
		// before unfollowing, while that row still exists.
		assertEquals(2, list.getAdapter().getCount());
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("王建国", ((TextView) first.findViewById(R.id.att_list_text)).getText().toString());
		assertEquals("d-01", clickOpens(first.findViewById(R.id.att_into_doc), Doctor_Main_Activity.class).getStringExtra("guid"));
		Object second = ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("doctorguid");
		// Both unfollow buttons are clicked, and the list must reload empty; the backend must then
		// have no follow record for either doctor.
		first.findViewById(R.id.att_btn).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.att_btn).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(null, DoctorTest.followed("d-01"));
		assertEquals(null, DoctorTest.followed(second.toString()));
	}

	@Test
	public void screensCloseTheirLoadingDialogWhenTheSessionHasEnded() {
		centre();
		// With the session ended, the server answers "nologin"; each screen must still close the
		// loading dialog it showed, and the sex editor is checked the same way with an empty
		// session.
		sessionEnded();
		open(MyCenter_Attention.class);
		waitForDialogClosed();
		open(MyCenter_QRcode.class);
		waitForDialogClosed();
		com.base.GetSession.savePreference(app(), "");
		MyCenter_Info_Sex sex = open(MyCenter_Info_Sex.class);
		click(sex, R.id.sexsave);
		waitForDialogClosed();
	}

	@Test
	public void aboutRowsOpenTheirArticlesAndTheVersionRowChecks() throws Exception {
		centre();
		MyCenter_About_FengLing about = open(MyCenter_About_FengLing.class);
		// Each pair holds a row label and the heading that the article text must start with; the
		// third pair shows that the two can differ.
		String[][] rows = { { "风铃简介", "风铃简介" }, { "服务协议", "服务协议" }, { "免费声明", "免责声明" }, { "健康咨询中心", "健康中心" } };
		for (String[] row : rows) {
			Intent intent = clickOpens(withText(about, row[0]), MyCenter_About_Detail.class);
			MyCenter_About_Detail detail = Robolectric.buildActivity(MyCenter_About_Detail.class, intent).setup().get();
			assertEquals(row[0], text(detail, R.id.theTitle));
			waitUntil(() -> text(detail, R.id.theContent).startsWith(row[1] + "："));
		}
		// Raising the backend's version above the app's makes the version row show the new-version
		// dialog with both numbers.
		backend.data().put("version", "2.0");
		withText(about, "版本更新").performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.newapk) != null);
		assertEquals("当前版本为:1.0,最新版本为:2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.newapk)).getText().toString());

		MyCenter_ContactService contact = open(MyCenter_ContactService.class);
		click(contact, R.id.contactback);
		assertTrue(contact.isFinishing());
	}
}
