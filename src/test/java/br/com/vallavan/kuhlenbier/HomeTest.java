/*
 * Covers the home screen and what hangs off it: balance and score labels, the score tier
 * thresholds, the document advice, logout, editing account data with a gallery photo, and a push
 * message. user(int) creates the backend user with a given galtalor_status and signs in. The
 * advice test shows that with 0 home sends the user to the required document screen. The editing
 * tests reach the account form through editMyData and read the backend record after saving to see
 * what the app sent.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import br.com.vallavan.kuhlenbier.activity.AutenticationActivity;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.activity.RequiredDocumentActivity;
import br.com.vallavan.kuhlenbier.activity.SplashActivity;
import br.com.vallavan.kuhlenbier.fcm.MyFirebaseMessagingService;
import br.com.vallavan.kuhlenbier.fragment.EditAccountFragment;
import br.com.vallavan.kuhlenbier.fragment.LoginFragment;
import br.com.vallavan.kuhlenbier.fragment.ProfileFragment;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter;
import br.com.vallavan.kuhlenbier.common.Utils;
import start.Driver;

public class HomeTest extends AppTest {

    /**
     * Sets the document status on the backend record before sign-in, so the app receives it with
     * the user.
     */
    private JsonObject user(int documentStatus) {
        JsonObject user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        user.addProperty("galtalor_status", documentStatus);
        signIn(user, "secret");
        return user;
    }

    @Test
    public void aStoredUserLandsOnHomeWithNameBalanceAndScore() {
        JsonObject user = user(6);
        user.addProperty("credit", 12.5);
        user.addProperty("score", 200);
        MainDataActivity home = home();

        assertEquals("Ana", text(home, R.id.tv_user_name));
        assertEquals(Utils.getMoneyText(12.5), text(home, R.id.tv_user_credit));
        // With a score field of 200 the label expects 3000 points, and the Bronze suffix that the
        // tier test below starts at 3000.
        assertEquals("3000 pts - Bronze", text(home, R.id.tv_score));
        // While home is up, the process lifecycle is at least STARTED.
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
    }

    @Test
    public void theScoreTierChangesAtItsBoundaries() {
        // A null view is enough for getStatusUser. The checks pin both sides of the Bronze start
        // at 3000, its end at 7499, and the starts of Prata at 7500, Ouro at 15000 and Diamante at
        // 30000.
        UserPresenter presenter = new UserPresenter(null);
        assertEquals("", presenter.getStatusUser(2999));
        assertEquals(" - Bronze", presenter.getStatusUser(3000));
        assertEquals(" - Bronze", presenter.getStatusUser(7499));
        assertEquals(" - Prata", presenter.getStatusUser(7500));
        assertEquals(" - Ouro", presenter.getStatusUser(15000));
        assertEquals(" - Diamante", presenter.getStatusUser(30000));
    }

    @Test
    public void anUncheckedDocumentOpensTheAdviceOncePerScreen() {
        user(0);
        // startApp leaves the home intent to be taken. Building home through a controller lets the
        // test pause and resume that same instance later.
        Driver.startApp();
        ActivityController<MainDataActivity> controller =
                Robolectric.buildActivity(MainDataActivity.class, Driver.nextIntent()).setup();

        // With status 0, home starts the required document screen, showing the advice text meant
        // for the main screen.
        Intent advice = Driver.nextIntent();
        assertEquals(RequiredDocumentActivity.class.getName(), advice.getComponent().getClassName());
        Activity screen = Driver.launch(advice);
        assertEquals(screen.getString(R.string.required_documentation_instructions_main_screen_advice), text(screen, R.id.tv_message));

        // Pausing and resuming the same home must not open the advice again. After a second of
        // settling, nothing has been started.
        controller.pause().resume();
        Driver.settle(1000);
        assertNull(Driver.startedSoFar());
    }

    @Test
    public void theProfileLogsOutAndTheLoginScreenShows() {
        user(6);
        click(home(), R.id.bt_photo_user);
        Activity profile = Driver.next();
        assertTrue(Driver.fragment(profile) instanceof ProfileFragment);
        // Logout opens authentication on its login fragment and removes the user stored in Hawk.
        click(profile, R.id.bt_logout);

        Intent login = Driver.nextIntent();
        assertEquals(AutenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginFragment.class, login.getSerializableExtra("FRAGMENT"));
        assertNull(Hawk.get("USER_HAWK"));
    }

    /**
     * Home's edit-profile entry opens a screen whose edit-data button opens the account form. Both
     * activities are taken in order from the Driver.
     */
    private Activity editMyData() {
        click(home(), R.id.ll_bt_edit_profile);
        click(Driver.next(), R.id.bt_edit_data);
        Activity edit = Driver.next();
        assertTrue(Driver.fragment(edit) instanceof EditAccountFragment);
        return edit;
    }

    @Test
    public void myDataAreEditedWithANewPhotoFromTheGallery() throws IOException {
        JsonObject user = user(6);
        Activity edit = editMyData();
        type(edit, R.id.et_name, "Ana Lima");

        // The photo button opens a choice dialog. Item 1 is the gallery, which starts an
        // ACTION_PICK for a result.
        click(edit, R.id.bt_photo_user);
        AlertDialog choice = (AlertDialog) Driver.dialog();
        choice.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes the bytes decoded from the embedded Base64 text to the cache directory, then
        // hands back their file Uri as the picked image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Saving sends the name and the photo and then closes the form. The backend record and the
        // cached User in Hawk must end up with the same avatar address.
        click(edit, R.id.bt_ok);

        Driver.waitUntil(edit::isFinishing);
        assertEquals("Ana Lima", user.get("name").getAsString());
        assertTrue(user.get("avatar").getAsString().startsWith("http://localhost:"));
        assertEquals(user.get("avatar").getAsString(), ((User) Hawk.get("USER_HAWK")).getAvatar());
    }

    @Test
    public void anEmptyNameIsCaughtByTheEditForm() {
        JsonObject user = user(6);
        Activity edit = editMyData();
        type(edit, R.id.et_name, "");
        click(edit, R.id.bt_ok);

        // The empty name is refused on the field itself. After settling, the backend still has the
        // old name, so nothing was sent.
        assertEquals("Campo obrigatório", ((EditText) edit.findViewById(R.id.et_name)).getError().toString());
        Driver.settle(300);
        assertEquals("Ana", user.get("name").getAsString());
    }

    @Test
    public void aPushMessageIsNotifiedAndReachesTheHomeDialogWithTheNewBalance() {
        JsonObject user = user(6);
        MainDataActivity home = home();
        // The new balance is set on the backend first, so the app refreshing after the push reads
        // 50.
        user.addProperty("credit", 50.0);

        // A message with an empty Bundle comes first. Only one notification is counted after both
        // messages.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new Bundle()));
        Bundle push = new Bundle();
        // Setting gcm.n.e to 1 marks the message as carrying a notification, and gcm.n.body is its
        // text.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Você recebeu R$ 50,00");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Tapping the notification starts the splash screen. Home meanwhile shows the body in a
        // dialog with its own heading text and refreshes the balance label.
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        Driver.waitUntil(() -> Driver.dialogText().contains("Você recebeu R$ 50,00"));
        assertTrue(Driver.dialogText().contains("Mais créditos para você!"));
        Driver.waitUntil(() -> text(home, R.id.tv_user_credit).equals(Utils.getMoneyText(50)));
    }
}
