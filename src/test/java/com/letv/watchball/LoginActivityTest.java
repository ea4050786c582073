/*
 * Drives LoginActivity opened from the Me tab of MainActivity. Shell starts the app, taps views
 * and fills in credentials, and Screens opens started activities and waits on the main looper. The
 * tests cover a phone login saved in UserCenter and shown on the tab, the on-screen refusals for
 * empty fields and a wrong password, a login from the third-party grid, and the forgotten-password
 * link. Native graphics mode lets the login screen be drawn into a PNG.
 */
package com.letv.watchball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.letv.watchball.common.ui.WebViewActivity;
import com.letv.watchball.person.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Login from the Me tab against the backend stand-in, and logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class LoginActivityTest {

    // Tapping tx_login starts LoginActivity, which Screens.open builds from the recorded intent.
    private LoginActivity loginFromMeTab(MainActivity main) throws Exception {
        Shell.click(main, R.id.tx_login);
        return Screens.open(main, LoginActivity.class);
    }

    @Test
    public void phoneLoginIsSavedAndShownOnTheMeTabThenLogoutClearsIt() throws Exception {
        MainActivity main = Shell.startOnMeTab();
        LoginActivity login = loginFromMeTab(main);
        // The picture is only written to target; nothing asserts on it.
        Screens.screenshot(login.getWindow().getDecorView(), new File("target/login.png"));
        Shell.signIn(login, "13800000001", "goal2015");
        // A successful login finishes the activity, which is what the wait watches for.
        Screens.until("signed in", login::isFinishing);
        UserCenter user = new UserCenter(main);
        assertEquals(UserCenter.LoginType.LE_LOGIN, user.getLoginType());
        // Idling lets the Me tab refresh its label from the stored user before the label is read.
        Screens.idle();
        TextView name = main.findViewById(R.id.tx_login);
        assertEquals("球迷小王", name.getText().toString());
        // The static isCommentLogin flag must also be set by this login.
        assertTrue(UserCenter.isCommentLogin);

        // A new LoginActivity finishes itself during setup while a user is signed in.
        assertTrue("a signed-in user does not stay on the login screen",
                Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        // Logout takes a tap on the name and then on logout_content; afterwards the label shows
        // the login string again.
        name.performClick();
        Shell.click(main, R.id.logout_content);
        assertFalse(user.isLogin());
        assertEquals(main.getString(R.string.login), name.getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = loginFromMeTab(Shell.startOnMeTab());
        TextView warning = login.findViewById(R.id.txt_password_waring);
        // An empty user name is refused first; the password warning view shows the user warning
        // and becomes visible.
        Shell.signIn(login, "", "x");
        assertEquals(login.getString(R.string.input_user_warning), warning.getText().toString());
        assertEquals(View.VISIBLE, warning.getVisibility());
        // With a user name but no password, the same view shows the password warning.
        Shell.signIn(login, "13800000001", "");
        assertEquals(login.getString(R.string.input_password_warning), warning.getText().toString());

        // A wrong password is refused by the backend and shown as a toast; the activity stays open
        // and no user is stored.
        Shell.signIn(login, "13800000001", "wrong");
        Screens.until("refused", () -> login.getString(R.string.login_failed_please_check).equals(Shell.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(new UserCenter(login).isLogin());
    }

    @Test
    public void thirdPartyLoginGoesThroughShareSdkToTheBackend() throws Exception {
        MainActivity main = Shell.startOnMeTab();
        LoginActivity login = loginFromMeTab(main);
        GridView grid = login.findViewById(R.id.cooperate_login_grid);
        // The grid's third item is tapped through its txt_cooperate_item view.
        grid.getChildAt(2).findViewById(R.id.txt_cooperate_item).performClick();
        Screens.until("signed in with QQ", login::isFinishing);
        UserCenter user = new UserCenter(main);
        assertEquals(UserCenter.LoginType.THIRD_LOGIN, user.getLoginType());
        Screens.idle();
        // After this login the tab shows UserCenter's nickname.
        assertEquals(user.getNickName(), ((TextView) main.findViewById(R.id.tx_login)).getText().toString());
    }

    @Test
    public void forgotPasswordOpensTheWebPage() throws Exception {
        LoginActivity login = loginFromMeTab(Shell.startOnMeTab());
        // The link starts WebViewActivity, with the page's address passed in the URL extra.
        Shell.click(login, R.id.txt_forget_password);
        assertEquals("http://sso.example/user/mBackPwd", Screens.open(login, WebViewActivity.class)
                .getIntent().getStringExtra("URL"));
    }
}
