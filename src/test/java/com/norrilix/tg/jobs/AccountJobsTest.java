/*
 * Drives the account screens under Robolectric against the test backend: logging in by password
 * and by QQ, registering with an SMS code behind a captcha, resetting a password, editing the
 * profile, avatar, nickname and sex, changing the password, binding QQ and logging out. Each test
 * acts as the user through AppTest's helpers (tap, type, next, idleUntil) and then checks both
 * what the screen shows and the rows the backend stored. Screens started for a result are built by
 * hand from the intent the launching activity recorded, and their result is handed back with
 * receiveResult. The users table is copied before each test and put back after it, since the tests
 * change passwords, nicknames and bindings.
 */
package com.norrilix.tg.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.ui.*;
import com.norrilix.tg.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1-J10: log in, register, reset password, profile, avatar, nickname, sex, password, binding, log out. */
public class AccountJobsTest extends AppTest {

	/** The intent of the activity of class c (null: an outside app's action) that a started for a result. */
	static Intent forResult(Activity a, Class<?> c) {
		Intent i;
		// Takes the started-for-result intents in order and drops those that don't match: with c
		// null it wants one without a component, an implicit action such as the album pick or the
		// crop; otherwise one whose component class name equals c's. The assertNotNull fails the
		// test once the queue runs out instead of reading a null.
		do {
			assertNotNull("not started: " + c, shadowOf(a).peekNextStartedActivityForResult());
			i = shadowOf(a).getNextStartedActivityForResult().intent;
		} while (c == null ? i.getComponent() != null : i.getComponent() == null || !c.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	static JsonArray seedUsers;

	@Before
	public void keepUsers() {
		// A deep copy, so the test's edits through the live state can't reach the saved seed.
		seedUsers = backend.state().getAsJsonArray("users").deepCopy();
	}

	/** Other job tests log in as the seeded user: give it back its seed state. */
	@After
	public void restoreUsers() {
		// Replaces the whole users array with the copy, which also drops any user the test added,
		// such as the one a QQ sign-in creates.
		backend.state().add("users", seedUsers);
	}

	static String str(int id) {
		return App.getInstance().getString(id);
	}

	static JsonObject user(String phone) {
		// The first users row whose mobilePhone equals phone, or null; it reads the backend's live
		// state, so it shows what the app's requests have stored.
		return db("users", "mobilePhone", phone);
	}

	/** Mine › header: the profile editor, loaded. */
	static MicroGroupMemberInfoEditActivity editor(SlidingTabActivity a) {
		a.findViewById(R.id.user_logined).performClick();
		MicroGroupMemberInfoEditActivity e = next(MicroGroupMemberInfoEditActivity.class);
		// Screen text lists only non-empty text views, so the nickname label shows up once the
		// profile has been loaded into it.
		assertTrue(idleUntil(() -> text(e).contains("text_nick: ")));
		return e;
	}

	/** A photo in the gallery. */
	static File photo(String name) throws Exception {
		// A 64 by 48 JPEG of colour 0 in the app's cache directory, which the tests hand to the
		// app as a file Uri.
		return jpeg(new File(App.getInstance().getCacheDir(), name), 0);
	}

	@Test
	public void j1_logIn_and_wrongPassword() {
		SlidingTabActivity a = tab(4);
		a.findViewById(R.id.user_login).performClick();
		LoginActivity l = next(LoginActivity.class);
		type(l, R.id.ed_login_name, "13800138000");
		type(l, R.id.ed_login_pwd, "654321");
		tap(l, R.id.btn_login);
		// The wrong password gives the server's message as a toast; the login screen stays open
		// and no user is set.
		assertTrue(toast(), idleUntil(() -> "密码错误".equals(toast())));
		assertFalse(l.isFinishing());
		assertFalse(App.getInstance().isUserLogin());

		type(l, R.id.ed_login_pwd, "123456");
		tap(l, R.id.btn_login);
		assertTrue(idleUntil(l::isFinishing));
		assertEquals(str(R.string.toast_login_success), toast());
		assertEquals("1", App.getInstance().getUser_2().getUid());
		// Seeded user 1 (13800138000) has nickname 小美 and 200 points, and the Mine header shows
		// them in place of the login button.
		assertTrue(text(a).contains("user_name: 小美\nuser_score: 200"));
		assertFalse(a.findViewById(R.id.user_login).isShown());
	}

	@Test
	public void j2_registerWithSmsCode() throws Exception {
		SlidingTabActivity a = tab(4);
		a.findViewById(R.id.user_reg).performClick();
		LoginActivity l = next(LoginActivity.class);
		// The register entry opens the same LoginActivity, with key "reg".
		assertEquals("reg", l.getIntent().getStringExtra("key"));
		type(l, R.id.ed_user_name, "13800138000");
		tap(l, R.id.btn_verification);
		// An already registered phone is refused on the screen, before any captcha is asked for.
		assertTrue(idleUntil(() -> text(l).contains(str(R.string.Class_user_registered))));

		type(l, R.id.ed_user_name, "13900001111");
		tap(l, R.id.btn_verification);
		// A new number makes the screen start the captcha screen for a result; the test builds it,
		// types the code the backend made when the captcha page was loaded, and hands RESULT_OK
		// back.
		assertTrue(idleUntil(() -> shadowOf(l).peekNextStartedActivityForResult() != null));
		Intent vi = forResult(l, VerificationActivity.class);
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class, vi).setup().get();
		type(v, R.id.editText, captcha());
		tap(v, R.id.button);
		assertTrue(idleUntil(v::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
		shadowOf(l).receiveResult(vi, Activity.RESULT_OK, null);
		// The backend holds an SMS code for the number only once the captcha has been passed.
		assertNotNull(backend.smsCode("13900001111"));

		type(l, R.id.edt_auth_code, backend.smsCode("13900001111"));
		((EditText) l.findViewById(R.id.fragment_register).findViewById(R.id.ed_login_pwd)).setText("abcdef");
		((CheckBox) l.findViewById(R.id.login_xieyi)).setChecked(true);
		tap(l, R.id.btn_register);
		assertTrue(text(l), idleUntil(l::isFinishing));
		JsonObject u = user("13900001111");
		// The backend stores the password as its MD5Util hash.
		assertEquals(MD5Util.encode("abcdef"), u.get("password").getAsString());
		assertEquals(u.get("uid").getAsString(), App.getInstance().getUser_2().getUid());
		assertTrue(idleUntil(() -> text(a).contains("user_name: 用户1111")));
		App.getInstance().setUser(null); // the next launch: only the stored user is left
		assertEquals(u.get("uid").getAsString(), App.getInstance().getUser_2().getUid());
	}

	@Test
	public void j1_qqSignIn() {
		SlidingTabActivity a = tab(4);
		a.findViewById(R.id.user_login).performClick();
		LoginActivity l = next(LoginActivity.class);
		tap(l, R.id.qq_btn_login);
		assertTrue(toast(), idleUntil(l::isFinishing));
		JsonArray users = backend.state().getAsJsonArray("users");
		// QQ sign-in with no bound account creates a user, appended last to the users table, with
		// a non-empty openId, and marks the app's user as a third-party login.
		JsonObject u = users.get(users.size() - 1).getAsJsonObject();
		assertFalse(u.get("openId").getAsString().isEmpty());
		assertEquals(u.get("uid").getAsString(), App.getInstance().getUser_2().getUid());
		assertTrue(App.getInstance().getUser_2().isThirdLogin());
		assertFalse(a.findViewById(R.id.user_login).isShown());
	}

	@Test
	public void j3_resetForgottenPassword() throws Exception {
		SlidingTabActivity a = tab(4);
		a.findViewById(R.id.user_login).performClick();
		LoginActivity l = next(LoginActivity.class);
		tap(l, R.id.find_pwd);
		ForgetPwdActivity f = next(ForgetPwdActivity.class);
		type(f, R.id.ed_user_name, "13800138000");
		tap(f, R.id.btn_verification);
		Intent vi = forResult(f, VerificationActivity.class);
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class, vi).setup().get();
		type(v, R.id.editText, captcha());
		tap(v, R.id.button);
		assertTrue(idleUntil(v::isFinishing));
		shadowOf(f).receiveResult(vi, Activity.RESULT_OK, null);

		// A wrong SMS code is reported on the screen; the code the backend sent then sets the new
		// password and leaves user 1 logged in.
		type(f, R.id.edt_auth_code, "000000");
		type(f, R.id.ed_login_pwd, "777777");
		tap(f, R.id.btn_confirm);
		assertTrue(idleUntil(() -> text(f).contains("短信验证码错误")));
		type(f, R.id.edt_auth_code, backend.smsCode("13800138000"));
		tap(f, R.id.btn_confirm);
		assertTrue(toast(), idleUntil(f::isFinishing));
		assertEquals(MD5Util.encode("777777"), user("13800138000").get("password").getAsString());
		assertEquals("1", App.getInstance().getUser_2().getUid());
	}

	/** Tap a photo cell in the editor: pick from the album (or delete), crop; the result goes back to the editor. */
	static void photoCell(MicroGroupMemberInfoEditActivity e, int pos, boolean delete) throws Exception {
		AbsListView grid = e.findViewById(R.id.gridView_1);
		// Lets 600 ms of app time pass, as tap does, because the grid cell is clicked directly
		// through performItemClick.
		pass(600);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent ui = forResult(e, MicroGroupMemeberHeadUploadActivity.class);
		MicroGroupMemeberHeadUploadActivity up = Robolectric.buildActivity(MicroGroupMemeberHeadUploadActivity.class, ui).setup().get();
		if (delete) {
			tap(up, R.id.choose_delete_delete);
		} else {
			tap(up, R.id.choose_delete_photoalbum);
			// Null asks for the implicit album pick, answered with a file Uri to a fresh JPEG.
			Intent pick = forResult(up, null);
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("p" + pos + ".jpg"))));
			// No crop app runs, so the test writes a 72 by 72 JPEG to the output Uri the crop
			// intent names, then reports RESULT_OK.
			Intent crop = forResult(up, null);
			Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream o = new FileOutputStream(out.getPath())) {
				Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
			shadowOf(up).receiveResult(crop, Activity.RESULT_OK, null);
		}
		assertTrue(up.isFinishing());
		// The upload screen's result code and intent go back to the editor as if that screen had
		// returned normally.
		shadowOf(e).receiveResult(ui, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		idle(50);
	}

	@Test
	public void j4_editProfile() throws Exception {
		MicroGroupMemberInfoEditActivity e = editor(login());
		assertTrue(text(e).contains("text_nick: 小美"));
		assertTrue(text(e).contains("text_college: 深圳大学"));
		e.findViewById(R.id.member_title_right).performClick(); // before the app has cached the avatars as files
		assertEquals("请选择正确的图片路径", toast());

		// Cell 1 is deleted and cell 0 replaced with an album photo; the saved row ends with one
		// avatar.
		photoCell(e, 1, true);
		photoCell(e, 0, false);
		type(e, R.id.text_nick, "管理员");
		tap(e, R.id.member_title_right);
		// A reserved nickname is refused with a toast and nothing is saved.
		assertEquals("此昵称禁止使用", toast());
		type(e, R.id.text_nick, "小美美");
		type(e, R.id.text_company, "新公司");
		tap(e, R.id.ll_zhiye_kind);
		assertTrue(until(() -> shadowOf(App.getInstance()).getLatestPopupWindow() != null));
		tapItem(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView(), "金融");
		assertTrue(text(e).contains("text_zhiye_kind: 金融"));
		tap(e, R.id.dialog_age);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January; the backend stores the date unpadded as "1998-1-1", and the age
		// shown is the current calendar year minus 1998.
		date.updateDate(1998, 0, 1);
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		String shown = text(e);
		assertTrue(shown, shown.contains("text_age: " + (Calendar.getInstance().get(Calendar.YEAR) - 1998)) && shown.contains("text_nick: 小美美"));
		tap(e, R.id.member_title_right);
		assertTrue(toast(), idleUntil(e::isFinishing));
		assertEquals(str(R.string.Class332), toast());
		JsonObject u = user("13800138000");
		assertEquals("小美美", u.get("nick").getAsString());
		assertEquals("新公司", u.get("company").getAsString());
		// The career chosen in the popup, 金融, is stored as category 3.
		assertEquals("3", u.get("career_category").getAsString());
		assertEquals("1998-1-1", u.get("birthday").getAsString());
		assertEquals(1, u.getAsJsonArray("avatars").size());
		assertTrue(u.get("head_icon").getAsString().contains("/img/up/"));
	}

	@Test
	public void j5_j6_j7_changeAvatarNicknameSex() throws Exception {
		login();
		// The controller is kept so the screen can later be paused and resumed, after which it
		// shows the changed sex.
		ActivityController<PersonalMessageActivity> pc = Robolectric.buildActivity(PersonalMessageActivity.class).setup();
		PersonalMessageActivity p = pc.get();
		assertTrue(text(p).contains("sex_change_text: 女"));
		tap(p, R.id.head_change_icon_layout);
		UserHeadChangeActivity h = next(UserHeadChangeActivity.class);
		tap(h, R.id.choose_photoalbum);
		Intent pick = forResult(h, null);
		shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("h.jpg"))));
		Intent crop = forResult(h, null);
		// This crop answers with a bitmap in the "data" extra rather than a file, unlike the
		// editor's crop.
		shadowOf(h).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		assertTrue(idleUntil(h::isFinishing));
		String icon = user("13800138000").get("head_icon").getAsString();
		assertTrue(icon.contains("/img/up/"));
		assertEquals(icon, App.getInstance().getUser_2().getHead_icon());

		tap(p, R.id.name_change_layout);
		UserNameChangeActivity n = next(UserNameChangeActivity.class);
		type(n, R.id.edt_change_name, "美");
		tap(n, R.id.btn_confirm);
		// A one-character nickname is refused with a toast and the screen stays open.
		assertEquals(str(R.string.Class_toast_name), toast());
		type(n, R.id.edt_change_name, "新昵称");
		tap(n, R.id.btn_confirm);
		assertTrue(idleUntil(n::isFinishing));
		assertEquals("新昵称", user("13800138000").get("nick").getAsString());
		tap(p, R.id.name_change_layout);
		UserNameChangeActivity n2 = next(UserNameChangeActivity.class);
		type(n2, R.id.edt_change_name, "新昵称 "); // a trailing space: the app keeps the name the server stored
		tap(n2, R.id.btn_confirm);
		assertTrue(idleUntil(n2::isFinishing));
		assertEquals("新昵称", App.getInstance().getUser_2().getNick());

		tap(p, R.id.sex_change_layout);
		UserGenderChangeActivity g = next(UserGenderChangeActivity.class);
		tap(g, R.id.manchoose);
		assertTrue(idleUntil(g::isFinishing));
		assertEquals(str(R.string.Class332), toast());
		// Choosing male stores sex "1" both in the backend row and in the app's user.
		assertEquals("1", user("13800138000").get("sex").getAsString());
		assertEquals("1", App.getInstance().getUser_2().getSex());
		pc.pause().resume();
		assertTrue(text(p).contains("sex_change_text: 男"));
	}

	@Test
	public void j8_changePassword() {
		MicroGroupMemberInfoEditActivity e = editor(login());
		tap(e, R.id.rl_changepwd1);
		// started rather than next, because the intent is needed at the end to return the password
		// screen's result to the editor.
		Intent pi = started(PasswordModifyActivity.class);
		PasswordModifyActivity p = start(PasswordModifyActivity.class, pi);
		type(p, R.id.old_passowrd_text, "111111");
		type(p, R.id.new_passowrd_text, "654321");
		type(p, R.id.new_passowrd_text_new, "654321");
		tap(p, R.id.btn_confirm);
		// A wrong old password, then new passwords that differ, are each refused on the screen
		// with their own message; only the third try reaches the backend.
		assertTrue(text(p).contains(str(R.string.Class350)));
		type(p, R.id.old_passowrd_text, "123456");
		type(p, R.id.new_passowrd_text_new, "654320");
		tap(p, R.id.btn_confirm);
		assertTrue(text(p).contains(str(R.string.Class349)));
		type(p, R.id.new_passowrd_text_new, "654321");
		tap(p, R.id.btn_confirm);
		assertTrue(idleUntil(p::isFinishing));
		assertEquals(MD5Util.encode("654321"), user("13800138000").get("password").getAsString());
		// A successful change logs the user out and opens the login screen.
		assertFalse(App.getInstance().isUserLogin());
		next(LoginActivity.class);
		shadowOf(e).receiveResult(pi, shadowOf(p).getResultCode(), null);
		assertTrue(e.isFinishing()); // the editor closes behind the login screen
	}

	@Test
	public void j9_bindAndUnbindQQ() {
		MicroGroupMemberInfoEditActivity e = editor(login());
		tap(e, R.id.rl_binding1);
		BindingActivity b = next(BindingActivity.class);
		String bind = str(R.string.binding_textview_tobinding), unbind = str(R.string.binding_textview_tounbinding);
		// Waits for the binding state to load; the QQ label offers to bind while unbound and to
		// unbind while bound.
		assertTrue(idleUntil(() -> text(b).contains("tv_bindingstate_qq: " + bind)));
		tap(b, R.id.tv_bindingstate_qq);
		assertTrue(idleUntil(() -> text(b).contains("tv_bindingstate_qq: " + unbind)));
		assertEquals(str(R.string.binding_toast_bindind_succeed), toast());
		// The backend keeps bind.qq as "1" while bound and "0" after unbinding.
		assertEquals("1", user("13800138000").getAsJsonObject("bind").get("qq").getAsString());
		tap(b, R.id.tv_bindingstate_qq);
		assertTrue(idleUntil(() -> text(b).contains("tv_bindingstate_qq: " + bind)));
		assertEquals("0", user("13800138000").getAsJsonObject("bind").get("qq").getAsString());
		// bound again, then signed out: QQ sign-in lands on this account
		tap(b, R.id.tv_bindingstate_qq);
		assertTrue(idleUntil(() -> text(b).contains("tv_bindingstate_qq: " + unbind)));
		tap(e, R.id.login_out1);
		dialogTap(str(R.string.Class_yes));
		SlidingTabActivity a = tab(4);
		a.findViewById(R.id.user_login).performClick();
		LoginActivity l = next(LoginActivity.class);
		tap(l, R.id.qq_btn_login);
		assertTrue(toast(), idleUntil(l::isFinishing));
		assertEquals("1", App.getInstance().getUser_2().getUid());
	}

	@Test
	public void j10_logOut() {
		SlidingTabActivity a = login();
		MicroGroupMemberInfoEditActivity e = editor(a);
		tap(e, R.id.login_out1);
		// Class_no closes the dialog and keeps the login; Class_yes logs out, closes the editor,
		// drops the stored uid from tg_user and shows the login button again.
		dialogTap(str(R.string.Class_no));
		assertTrue(App.getInstance().isUserLogin());
		tap(e, R.id.login_out1);
		dialogTap(str(R.string.Class_yes));
		assertTrue(e.isFinishing());
		assertFalse(App.getInstance().isUserLogin());
		assertFalse(App.getInstance().getSharedPreferences("tg_user", 0).contains("uid"));
		assertTrue(a.findViewById(R.id.user_login).isShown());
	}

	@Test
	public void j10_logOutFromPersonalInfoCancelsReminders() {
		SlidingTabActivity a = login();
		// A reminder on a goods item schedules an alarm first, so the test can check that logging
		// out from the personal info screen removes it.
		GoodsDetailActivity d = FreeGrabJobsTest.detail("13", "3");
		tap(d.findViewById(R.id.img_clock_sticky));
		assertNotNull(FreeGrabActionsJobsTest.alarms(d).peekNextScheduledAlarm());
		PersonalMessageActivity p = start(PersonalMessageActivity.class, new Intent(a, PersonalMessageActivity.class));
		tap(p, R.id.login_out);
		dialogTap(str(R.string.Class_yes));
		assertTrue(a.findViewById(R.id.user_login).isShown());
		assertNull(FreeGrabActionsJobsTest.alarms(d).peekNextScheduledAlarm());
	}

	@Test
	public void j10_logOutAfterTheScreenTurns() {
		login();
		ActivityController<SlidingTabActivity> c = Robolectric.buildActivity(SlidingTabActivity.class).setup();
		// recreate stands for a screen turn; the Mine tab is then chosen on the new instance, and
		// logging out must still reach its header.
		c.recreate();
		SlidingTabActivity a = c.get();
		((ViewGroup) ((ViewGroup) SlidingTabActivity.tabs).getChildAt(0)).getChildAt(4).performClick();
		idle(100);
		MicroGroupMemberInfoEditActivity e = editor(a);
		tap(e, R.id.login_out1);
		dialogTap(str(R.string.Class_yes));
		assertFalse(App.getInstance().isUserLogin());
		assertTrue(a.findViewById(R.id.user_login).isShown());
	}
}
