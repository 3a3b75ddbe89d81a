/*
 * Drives the account screens end to end under Robolectric. Each test opens screens by clicking a
 * view and starting the Intent the click produced, types into fields, and then checks toasts,
 * shown text, the stored account and the profile the backend returns. Local input checks are
 * asserted at once with toast(), while results that need a server reply are awaited with
 * waitForToast or waitFor. Several tests call sentAddresses before a login or password request,
 * which hooks the app's shared HTTP client so they can assert that no password appears in a
 * request address.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.ixrolin.program.activities.MyClientsActivity;
import com.ixrolin.program.activities.MyCollectsActivity;
import com.ixrolin.program.activities.MyEntrustBuyRecordActivity;
import com.ixrolin.program.activities.MyHouseActivity;
import com.ixrolin.program.activities.MyLookHouseRecordAcitivity;
import com.ixrolin.program.activities.MyLookHouseTrackActivity;
import com.ixrolin.program.activities.RetrievePwActivity;
import com.ixrolin.program.activities.SettingActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.PasswordUtil;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.utils.PreferenceUtil;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS code, login, register, forgotten password, auto-login, the mine tab, personal info, real-name check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    // ------------------------------------------------------------------ tests

    @Test
    public void smsCodeChecksTheMobileAsksTheCaptchaCountsDownAndStoresRandNum() throws Exception {
        Activity login = open(main(), R.id.but_login_img);
        // Switches to the SMS login tab, where the mobile field and the code button are used.
        click(login, R.id.tab_mobile);
        Button get = (Button) login.findViewById(R.id.but_get_code);

        // An empty mobile is refused before any request, so the toast is already there to read.
        get.performClick();
        assertEquals(text(R.string.tel_verification_null), toast());
        // An 11-digit number that the app's format check still rejects.
        type(login, R.id.text_mobile, "12345678901");
        get.performClick();
        assertEquals(text(R.string.tel_verification_right), toast());

        type(login, R.id.text_mobile, "13800000002");
        get.performClick();
        // A wrong captcha answer; the app shows its failure text followed by the server's message.
        answerCaptcha("0");
        waitForToast(text(R.string.string_get_code_fail) + ":图形验证码错误");
        // The countdown starts even though the request failed, so the button stays disabled and
        // shows the seconds left.
        assertFalse(get.isEnabled());
        assertTrue(get.getText().toString(), get.getText().toString().matches("\\d+s后重新获取"));

        // Moves the main looper's clock 61 seconds forward so the countdown finishes and the
        // button returns to its idle label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(get.isEnabled());
        assertEquals(text(R.string.login_get_code), get.getText().toString());

        String code = smsCode(get, "13800000002");
        // The app keeps the received code only in encrypted form under this preference key, so the
        // test compares encrypted values.
        assertEquals(PasswordUtil.encrypt(code), PreferenceUtil.get(login, "http_get_code_login", ""));
    }

    @Test
    public void passwordLoginStoresTheAccountFillsTheMineTabAndLogsIntoIm() throws Exception {
        MainActivity main = main();
        // Capture starts before the login screen opens, so the login request itself is recorded.
        List<String> sent = sentAddresses();
        Activity login = open(main, R.id.but_login_img);
        click(login, R.id.but_login);
        assertEquals("账户不能为空!", toast());
        type(login, R.id.text_name, "13800000001");
        type(login, R.id.text_pw, "wrong-password");
        click(login, R.id.but_login);
        waitForToast(text(R.string.login_fail) + ":手机号或密码错误");
        // A refused login must leave no stored account.
        assertFalse(LocalStorage.isLoggedIn(main));

        type(login, R.id.text_pw, "123456");
        click(login, R.id.but_login);
        // A successful login finishes the login screen; waitFor keeps polling until that happens.
        waitFor(login::isFinishing);

        assertEquals("13800000001", LocalStorage.getAccount(main).getMobile());
        assertEquals(View.VISIBLE, view(main, R.id.mine_top_login).getVisibility());
        assertEquals("小郑", shown(main, R.id.nick_name));
        // A login also signs in to the IM client, with the mobile as its user name.
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        // The password must not appear in any request address; the addresses form the failure
        // message.
        assertFalse(sent.toString(), sent.toString().contains("password="));
    }

    @Test
    public void smsLoginComparesTheCodeAndLogsIn() throws Exception {
        MainActivity main = main();
        Activity login = open(main, R.id.but_login_img);
        click(login, R.id.tab_mobile);
        type(login, R.id.text_mobile, "13800000002");
        type(login, R.id.edit_code, "123");
        click(login, R.id.but_login);
        // No code has been requested yet, so the typed code is refused before any login request.
        assertEquals(text(R.string.string_enter_code), toast());

        String code = smsCode((Button) login.findViewById(R.id.but_get_code), "13800000002");
        // This choice guarantees a wrong code whatever the real one is.
        type(login, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.but_login);
        waitForToast(text(R.string.login_fail) + ":短信验证码错误");

        type(login, R.id.edit_code, code);
        click(login, R.id.but_login);
        waitFor(login::isFinishing);
        assertEquals("房友", shown(main, R.id.nick_name));
        assertEquals("13800000002", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void registerChecksEachFieldInTurnAndLinksTheAgreement() throws Exception {
        Activity register = open(open(main(), R.id.but_login_img), R.id.layout_right);
        CheckBox agree = (CheckBox) register.findViewById(R.id.but_agree);
        // The agreement is unticked so that its check is reached in the last row.
        agree.setChecked(false);
        // Each row holds the mobile, code, password, repeated password and expected toast. Each
        // row clears the previous row's failure, so the rows also fix the order of the checks.
        String[][] steps = {
                {"", "", "", "", text(R.string.look_house_hint_tel)},
                {"13912345678", "12345", "", "", text(R.string.string_enter_code)},
                {"13912345678", "123456", "12345", "12345", text(R.string.register_fail_pw_lengh)},
                {"13912345678", "123456", "123456", "654321", text(R.string.register_pw_different)},
                {"13912345678", "123456", "123456", "123456", text(R.string.register_agreement_hint)}};
        for (String[] s : steps) {
            type(register, R.id.text_mobile, s[0]);
            type(register, R.id.edit_code, s[1]);
            type(register, R.id.text_pw, s[2]);
            type(register, R.id.text_pw_again, s[3]);
            click(register, R.id.but_register);
            assertEquals(s[4], toast());
        }
        agree.setChecked(true);
        click(register, R.id.but_register);
        // With the agreement ticked, the form passes its local checks but is refused because this
        // screen never requested a code.
        assertEquals(text(R.string.string_enter_code), toast());

        Intent deal = tap(register, R.id.but_deal);
        assertEquals(WebViewCommonActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(HttpConfig.HTTP_DEAL_REGISTER, deal.getStringExtra("url"));
    }

    @Test
    public void registerCreatesAnAccountThatLogsIn() throws Exception {
        MainActivity main = main();
        List<String> sent = sentAddresses();
        Activity login = open(main, R.id.but_login_img);
        Activity register = open(login, R.id.layout_right);
        // A number not yet registered, so the registration does not clash with earlier runs.
        String mobile = newMobile();
        type(register, R.id.text_mobile, mobile);
        String code = smsCode((Button) register.findViewById(R.id.but_get_code), mobile);
        type(register, R.id.edit_code, code);
        type(register, R.id.text_pw, "abc123");
        type(register, R.id.text_pw_again, "abc123");
        ((CheckBox) register.findViewById(R.id.but_agree)).setChecked(true);
        click(register, R.id.but_register);
        waitFor(register::isFinishing);
        assertEquals(text(R.string.register_success), toast());

        // The login screen under the finished register screen is reused; a new account's nickname
        // shows its mobile.
        logIn(login, mobile, "abc123");
        assertEquals(mobile, shown(main, R.id.nick_name));
        assertFalse(sent.toString(), sent.toString().contains("password="));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        // A fresh account with the default password that the other tests log in with.
        String mobile = newUser();
        MainActivity main = main();
        Activity login = open(main, R.id.but_login_img);
        List<String> sent = sentAddresses();
        Activity retrieve = open(login, R.id.but_forget_pw);
        assertTrue(retrieve instanceof RetrievePwActivity);

        type(retrieve, R.id.text_mobile, mobile);
        type(retrieve, R.id.edit_code, "123456");
        type(retrieve, R.id.text_pw, "newpw1");
        // Mismatched passwords are refused before the code is checked.
        type(retrieve, R.id.text_pw_again, "newpw2");
        click(retrieve, R.id.but_refer);
        assertEquals(text(R.string.register_pw_different), toast());
        type(retrieve, R.id.text_pw_again, "newpw1");
        click(retrieve, R.id.but_refer);
        assertEquals(text(R.string.string_enter_code), toast());

        // The real code is requested and typed for the same mobile.
        type(retrieve, R.id.edit_code, smsCode((Button) retrieve.findViewById(R.id.but_get_code), mobile));
        click(retrieve, R.id.but_refer);
        waitFor(retrieve::isFinishing);
        assertEquals(text(R.string.retrieve_pw_success), toast());

        // After the reset, the old password must be refused.
        type(login, R.id.text_name, mobile);
        type(login, R.id.text_pw, "123456");
        click(login, R.id.but_login);
        waitForToast(text(R.string.login_fail) + ":手机号或密码错误");
        logIn(login, mobile, "newpw1");
        assertEquals(mobile, LocalStorage.getAccount(main).getMobile());
        assertFalse(sent.toString(), sent.toString().contains("password="));
    }

    @Test
    public void mineTabLogsInAgainWithTheStoredCerAndDropsARefusedOne() throws Exception {
        // Only the user id and cer are stored, with no mobile; the mobile asserted below can
        // therefore only come from the automatic login that the main screen performs.
        UserObject stored = new UserObject();
        stored.setUserid(1);
        stored.setCer("5f0c2d8e6a1b4c7d");
        LocalStorage.saveAccount(app(), stored);
        MainActivity main = main();
        waitFor(() -> "小郑".equals(shown(main, R.id.nick_name)));
        assertEquals("小郑", shown(main, R.id.nick_name));
        assertEquals("13800000001", LocalStorage.getAccount(main).getMobile());

        // A cer the server refuses: the app must drop the stored account and show the logged-out
        // header.
        stored.setCer("no-such-cer");
        LocalStorage.saveAccount(app(), stored);
        MainActivity again = main();
        waitFor(() -> !LocalStorage.isLoggedIn(again));
        assertFalse(LocalStorage.isLoggedIn(again));
        assertEquals(View.VISIBLE, view(again, R.id.mine_top).getVisibility());
    }

    @Test
    public void mineMenuOpensLoginWhenLoggedOutAndItsScreensWhenLoggedIn() throws Exception {
        MainActivity main = main();
        // needLogin[i] must open screens[i] once the user is logged in; the two arrays are kept in
        // the same order.
        int[] needLogin = {R.id.but_my_clients, R.id.but_my_bookings, R.id.but_my_entrust_buy, R.id.but_my_collection,
                R.id.but_my_lookhouse_track, R.id.layout_my_house};
        Class<?>[] screens = {MyClientsActivity.class, MyLookHouseRecordAcitivity.class, MyEntrustBuyRecordActivity.class,
                MyCollectsActivity.class, MyLookHouseTrackActivity.class, MyHouseActivity.class};
        // While logged out, each of these items leads to the login screen instead.
        for (int id : needLogin) assertEquals(LoginActivity.class.getName(), tap(main, id).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.but_my_setting).getComponent().getClassName());
        // The loan calculator opens without a login, as a web page with the back-finishes flag set
        // to 1.
        Intent loan = tap(main, R.id.but_my_loancounter);
        assertEquals(PointsMallActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals(HttpConfig.HTTP_LOAN_TOOLS, loan.getStringExtra("url"));
        assertEquals("1", loan.getStringExtra("Back_Finish"));

        // Logs in with the second seeded account, whose user id the clients extra checks below.
        logIn(open(main, R.id.but_login_img), "13800000002", "654321");
        for (int i = 0; i < needLogin.length; i++)
            assertEquals(screens[i].getName(), tap(main, needLogin[i]).getComponent().getClassName());
        Intent clients = tap(main, R.id.but_my_clients);
        assertEquals(1, clients.getIntExtra("pager_index", 0));
        assertEquals(2, clients.getIntExtra("userid", 0));
        assertEquals(PersonalInfoActivity.class.getName(), tap(main, R.id.image_head).getComponent().getClassName());
    }

    @Test
    public void dailySignInAddsPointsOnce() throws Exception {
        String mobile = newUser();
        MainActivity main = loggedIn(mobile, "123456");
        // A fresh account starts with the sign-in label, not the signed-in one.
        assertEquals(text(R.string.mine_sign_in), shown(main, R.id.text_sign_in));

        click(main, R.id.layout_sign_in);
        // One sign-in gives a fresh account 5 points, shown once the reply arrives.
        waitFor(() -> "5".equals(shown(main, R.id.text_points)));
        assertEquals(text(R.string.mine_sign_in_ed), shown(main, R.id.text_sign_in));
        // The disabled layout blocks a second sign-in on the same screen.
        assertFalse(view(main, R.id.layout_sign_in).isEnabled());
        assertEquals("5", shown(main, R.id.text_points));
        assertEquals(5, profile(mobile, "123456").getInt("score"));
    }

    @Test
    public void personalInfoChangesGenderNicknameAndAvatar() throws Exception {
        String mobile = newUser();
        MainActivity main = loggedIn(mobile, "123456");
        Activity info = open(main, R.id.image_head);
        // The phone is masked as its first 3 and last 4 digits around four stars: 13912345678
        // shows as 139****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), shown(info, R.id.text_tel));
        assertEquals(text(R.string.personal_no_set), shown(info, R.id.text_sex));

        click(info, R.id.but_change_gender);
        popup().findViewById(R.id.but_woman).performClick();
        waitFor(() -> text(R.string.personal_woman).equals(shown(info, R.id.text_sex)));
        // The server stores the woman choice as 2.
        assertEquals(2, profile(mobile, "123456").getInt("sex"));

        Activity nickname = open(info, R.id.but_change_nickname);
        // A name of spaces alone counts as empty.
        type(nickname, R.id.nickname, " ");
        click(nickname, R.id.but_refer);
        assertEquals(text(R.string.change_nickname_edit_null), toast());
        // A 17-character name is refused as too long.
        type(nickname, R.id.nickname, "一二三四五六七八九十一二三四五六七");
        click(nickname, R.id.but_refer);
        assertEquals(text(R.string.change_nickname_edit_cut), toast());
        type(nickname, R.id.nickname, "新昵称");
        click(nickname, R.id.but_refer);
        waitFor(nickname::isFinishing);
        // Robolectric does not deliver the finished screen's result, so it is passed back here.
        returnResult(info, nickname);
        assertEquals("新昵称", shown(info, R.id.text_nickname));
        assertEquals("新昵称", profile(mobile, "123456").getString("nickName"));
        // The main screen's header picks up the new nickname too, once it refreshes.
        waitFor(() -> "新昵称".equals(shown(main, R.id.nick_name)));

        click(info, R.id.but_upload_head);
        popup().findViewById(R.id.but_from_album).performClick();
        // The album pick and the crop that follows are both answered with fake results, the crop
        // with a 300 x 300 bitmap.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload is asynchronous; the stored head path is filled only when the server answers.
        waitFor(() -> !LocalStorage.getAccount(info).getHead_url().isEmpty());
        String head = profile(mobile, "123456").getString("headImg");
        assertTrue(head.startsWith("upload/head/"));
        assertEquals(head, LocalStorage.getAccount(info).getHead_url());
    }

    @Test
    public void changedPasswordLogsInAfterLogOut() throws Exception {
        String mobile = newUser();
        MainActivity main = loggedIn(mobile, "123456");
        Activity info = open(main, R.id.image_head);
        Activity pw = open(info, R.id.but_change_pw);
        // Capture starts after the screens are open, so it records the password-change requests.
        List<String> sent = sentAddresses();
        click(pw, R.id.but_refer);
        assertEquals(text(R.string.change_pw_old_pw_null), toast());
        type(pw, R.id.old_pw, "000000");
        type(pw, R.id.new_pw, "pw7777");
        type(pw, R.id.new_pw_again, "pw8888");
        click(pw, R.id.but_refer);
        assertEquals(text(R.string.change_pw_new_pw_dif), toast());
        type(pw, R.id.new_pw_again, "pw7777");
        click(pw, R.id.but_refer);
        waitForToast(text(R.string.change_pw_new_fail) + ":原密码错误");
        type(pw, R.id.old_pw, "123456");
        click(pw, R.id.but_refer);
        waitFor(pw::isFinishing);
        assertEquals(text(R.string.change_pw_new_success), toast());
        // The password-change fields must not appear in any request address either.
        assertFalse(sent.toString(), sent.toString().contains("Pwd="));

        // Logging out finishes the personal info screen and clears both the stored account and the
        // IM login.
        click(info, R.id.exit_login);
        assertTrue(info.isFinishing());
        assertFalse(LocalStorage.isLoggedIn(main));
        assertNull(EMClient.getInstance().getCurrentUser());
        // Runs pending main-looper work so that the main screen shows its logged-out header before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(main, R.id.mine_top).getVisibility());

        Activity login = open(main, R.id.but_login_img);
        type(login, R.id.text_name, mobile);
        type(login, R.id.text_pw, "123456");
        click(login, R.id.but_login);
        waitForToast(text(R.string.login_fail) + ":手机号或密码错误");
        logIn(login, mobile, "pw7777");
        assertEquals(View.VISIBLE, view(main, R.id.mine_top_login).getVisibility());
    }

    @Test
    public void phoneNumberChangesAfterBothSmsCodes() throws Exception {
        // Both numbers are fresh: one for the account and one to move it to.
        String mobile = newUser(), newMobile = newMobile();
        MainActivity main = loggedIn(mobile, "123456");
        Activity info = open(main, R.id.image_head);
        Activity tel = open(info, R.id.but_change_tel);
        // The change screen opens with the same masked number that the info screen shows.
        assertEquals(shown(info, R.id.text_tel), shown(tel, R.id.text_mobile));

        String oldCode = smsCode((Button) tel.findViewById(R.id.but_get_code), mobile);
        type(tel, R.id.edit_code, oldCode.equals("000000") ? "111111" : "000000");
        // A wrong code for the old number is refused with the enter-code toast, with no server
        // wait.
        click(tel, R.id.but_refer);
        assertEquals(text(R.string.string_enter_code), toast());
        type(tel, R.id.edit_code, oldCode);
        click(tel, R.id.but_refer);
        // After the old number passes, the same screen switches to the new-number step and reuses
        // its fields.
        assertEquals(text(R.string.change_tel_title_new), shown(tel, R.id.toolbar_title));

        type(tel, R.id.text_mobile, newMobile);
        type(tel, R.id.edit_code, smsCode((Button) tel.findViewById(R.id.but_get_code), newMobile));
        click(tel, R.id.but_refer);
        waitFor(tel::isFinishing);
        assertEquals(text(R.string.change_tel_success), toast());
        returnResult(info, tel);
        assertEquals(newMobile.substring(0, 3) + "****" + newMobile.substring(7), shown(info, R.id.text_tel));
        // The profile is read by logging in with the new number, which proves that the account
        // moved.
        assertEquals(newMobile, profile(newMobile, "123456").getString("mobile"));
    }

    @Test
    public void realNameFormChecksUploadsBothPhotosAndShowsPending() throws Exception {
        String mobile = newUser();
        MainActivity main = loggedIn(mobile, "123456");
        Activity info = open(main, R.id.image_head);
        assertEquals(text(R.string.personal_no_auth), shown(info, R.id.auth_text_hint));
        Activity auth = open(info, R.id.but_realname_auth);
        assertEquals(text(R.string.real_name_auth_title), shown(auth, R.id.toolbar_title));

        // Each row holds the ID number, the name and the expected toast. The first number fails
        // the app's format check; the second passes, so the later rows reach the name and photo
        // checks.
        String[][] steps = {{"", "", text(R.string.real_name_auth_code_num_null)},
                {"410102198505054568", "", text(R.string.real_name_auth_code_num_error)},
                {"410102199202023450", "", text(R.string.real_name_auth_code_name_null)},
                {"410102199202023450", "王五", text(R.string.real_name_auth_code_z_null)}};
        for (String[] s : steps) {
            type(auth, R.id.view_edit_card_num, s[0]);
            type(auth, R.id.view_edit_card_name, s[1]);
            click(auth, R.id.but_refer);
            assertEquals(s[2], toast());
        }
        // The front photo is checked before the back one, so only the back is missing here.
        pickPhoto(auth, R.id.view_img_card_z);
        click(auth, R.id.but_refer);
        assertEquals(text(R.string.real_name_auth_code_f_null), toast());
        pickPhoto(auth, R.id.view_img_card_f);
        click(auth, R.id.but_refer);
        waitFor(auth::isFinishing);
        assertEquals(text(R.string.real_name_auth_refer_success), toast());

        returnResult(info, auth);
        assertEquals(text(R.string.personal_auth_ing), shown(info, R.id.auth_text_hint));
        assertFalse(info.findViewById(R.id.but_realname_auth).isEnabled());
        // The server records 1 for a submitted check that is still pending.
        assertEquals(1, profile(mobile, "123456").getInt("isRealauth"));
    }

    @Test
    public void aRejectedRecordReloadsForResubmittingAndADoneOneIsReadOnly() throws Exception {
        // The third seeded account has a rejected check on record.
        MainActivity main = loggedIn("13800000003", "111111");
        Activity info = open(main, R.id.image_head);
        assertEquals(text(R.string.personal_auth_fail), shown(info, R.id.auth_text_hint));
        Activity auth = open(info, R.id.but_realname_auth);
        // The record loads asynchronously, and the form content stays hidden until it arrives.
        waitFor(() -> auth.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals("李四", shown(auth, R.id.view_edit_card_name));
        assertEquals("身份证照片不清晰", shown(auth, R.id.view_fail));
        // Resubmitting a rejected record unchanged is refused; editing the name lets it through.
        click(auth, R.id.but_refer);
        assertEquals(text(R.string.real_name_auth_re_hint), toast());
        type(auth, R.id.view_edit_card_name, "李四四");
        click(auth, R.id.but_refer);
        waitFor(auth::isFinishing);
        returnResult(info, auth);
        assertEquals(text(R.string.personal_auth_ing), shown(info, R.id.auth_text_hint));

        click(info, R.id.exit_login);
        shadowOf(Looper.getMainLooper()).idle();
        // Logs in as the first seeded account, whose check has already passed.
        logIn(open(main, R.id.but_login_img), "13800000001", "123456");
        Activity done = open(open(main, R.id.image_head), R.id.but_realname_auth);
        waitFor(() -> done.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.real_name_auth_success), shown(done, R.id.toolbar_title));
        assertEquals("张三", shown(done, R.id.view_edit_card_name));
        // A passed record is shown read-only, with no submit button.
        assertFalse(done.findViewById(R.id.view_edit_card_num).isEnabled());
        assertEquals(View.GONE, done.findViewById(R.id.but_refer).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    static String shown(View view) {
        // The view is cast, so only TextView-based views can be read this way.
        return ((TextView) view).getText().toString();
    }

    static String shown(Activity a, int id) {
        return shown(view(a, id));
    }

    /** Taps a view (see click) and returns the Intent of the screen it starts. */
    static Intent tap(Activity from, int id) throws Exception {
        drain(from);
        click(from, id);
        // This is null when the click starts nothing; open then passes that null on to start.
        return shadowOf(from).getNextStartedActivity();
    }

    static Activity open(Activity from, int id) throws Exception {
        return start(tap(from, id));
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own Intent serves as the request, paired with the result code and
        // data it set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks an ID photo from the album through the picture popup of the real-name screen, and waits for its upload. */
    static void pickPhoto(Activity auth, int imageId) throws Exception {
        // A real 320 x 200 PNG on disk, so the app can open and upload the picked file; it is
        // deleted when the JVM exits.
        File file = File.createTempFile("idcard", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        click(auth, imageId);
        popup().findViewById(R.id.but_from_album).performClick();
        Intent pick = shadowOf(auth).getNextStartedActivity();
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        View image = auth.findViewById(imageId);
        // The image's tag is set once the upload returns; the server path must lie under the ID
        // card folder.
        waitFor(() -> image.getTag() != null);
        assertTrue(((String) image.getTag()).startsWith("upload/idcard/"));
    }

    /** Collects the addresses, with their queries, of the requests that the app sends from now on. */
    static List<String> sentAddresses() {
        // Requests may be sent on other threads while the test reads the list, so a copy-on-write
        // list is used. The interceptor stays on the shared client for the rest of the run.
        List<String> addresses = new CopyOnWriteArrayList<>();
        ((DefaultHttpClient) MyApp.httpclient.getHttpClient()).addRequestInterceptor(
                (request, context) -> addresses.add(request.getRequestLine().getUri()));
        return addresses;
    }

    /** The profile that the backend holds for an account, asked with its own login. */
    static JSONObject profile(String mobile, String password) throws Exception {
        // Only the data object of the profile reply is returned; its fields are read by name in
        // the tests above.
        return call(backendLogin(mobile, password), "/User/getUserInfo.action", "").getJSONObject("data");
    }
}
