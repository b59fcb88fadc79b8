/*
 * Robolectric tests that drive the contacts screens with real clicks and touch events, then check
 * both what the lists show and what BackendServer reports it has stored. The tests run in name
 * order. Most of them start from signIn, reached through contactsTab or messageDetail, and take
 * each activity a click starts with next. The rows, tapName and tap helpers read and touch the
 * BaseQuickAdapter data directly. Several tests make requests fail on purpose: they bind a
 * ServerSocket to port 0, close it so nothing listens on that port, point the antphone.server
 * property at it and call UrlConfig.setUrl; some of them restore the address afterwards.
 */
package com.alrira.antphone.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.ContactDetailActivity;
import com.alrira.antphone.view.activity.ContactInfoActivity;
import com.alrira.antphone.view.activity.ContactSelectActivity;
import com.alrira.antphone.view.activity.ContactUpdateActivity;
import com.alrira.antphone.view.activity.MessageDetailListActivity;
import com.alrira.antphone.view.activity.ReversePhoneActivitiy;
import com.alrira.antphone.view.activity.SyncContactsActivity;
import com.alrira.antphone.view.adapter.ContactStarAdapter;
import com.alrira.antphone.view.fragment.ContactsFregment;
import com.alrira.antphone.widget.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.orm.SugarRecord;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-17 and 21: contacts list, detail and block, add/edit/delete, select, phone sync, reverse lookup. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest extends JobTest {

    /**
     * Covers, in one pass, the grouped list, letter lookup, number search, the title filter,
     * starring from the picker, and a reload that fails.
     */
    @Test
    public void contactsTabGroupsSearchesFiltersFavoritesAndStarsAPickedContact() throws IOException {
        ContactsFregment tab = contactsTab();
        RecyclerView rv = list(tab.getView());
        // With withHeads set, the single-letter head rows stay in the list's own order, each one
        // just before its group.
        assertEquals(List.of("A", "Acme", "B", "Bob Brown", "J", "John Smith", "M", "Mary Jones"), rows(rv, true));
        // getPostion gives the list index of a head row: counting the list above, A=0, Acme=1,
        // B=2, Bob Brown=3, J=4, John Smith=5, M=6. A letter with no head gives -1.
        assertEquals(6, tab.getPresenter().getPostion("M"));
        assertEquals(-1, tab.getPresenter().getPostion("Z"));

        EditText search = tab.getView().findViewById(R.id.et_search);
        search.requestFocus();
        // "7185" begins both of Mary Jones's stored numbers (see the number check in the
        // search-pick test), so only she matches.
        search.setText("7185");
        idle();
        assertEquals(List.of("Mary Jones"), rows(tab.getView().findViewById(R.id.rv_search), false));
        // Closing the search panel brings the grouped list back before the title filter is used.
        tab.getView().findViewById(R.id.iv_search_close).performClick();

        tab.getView().findViewById(R.id.tv_base_title).performClick();
        idle();
        // Position 3 of the title filter leaves only John Smith, the one contact starred at this
        // point, so this is the favorites filter.
        tap(tab.getView().findViewById(R.id.rv_title_filter), 3);
        assertEquals(List.of("John Smith"), rows(rv, false));

        // The star strip has no id of its own here, so it is found by the class of its adapter.
        RecyclerView stars = find(tab.getView(), ContactStarAdapter.class);
        // The last item of the star strip opens the contact picker, as the next line checks.
        tap(stars, stars.getAdapter().getItemCount() - 1);
        ContactSelectActivity select = next(ContactSelectActivity.class);
        RecyclerView choices = list(select.getWindow().getDecorView());
        assertTrue(choices.isShown());
        // The picker must open on its list, with the search panel still hidden.
        assertFalse("search panel shown on opening", select.findViewById(R.id.rl_contact_search).isShown());
        // Only these two are offered; John Smith is already starred and Acme is not listed.
        assertEquals(List.of("Bob Brown", "Mary Jones"), rows(choices, false));
        tapName(choices, "Mary Jones");
        // BackendServer.contact returns a text that starts with the star flag, so a prefix check
        // is enough.
        waitFor("Mary starred", () -> BackendServer.contact(USER, "Mary Jones").startsWith("star=1"));
        // The favorites filter chosen earlier must survive the reload that starring triggers, now
        // showing both starred contacts.
        waitFor("favorites kept after the reload", () -> rows(rv, false).equals(List.of("John Smith", "Mary Jones")));

        // a reload the server cannot answer still ends the refresh, and says why
        SpAcountUtil.build().put("CONTACT_FLAG", false);
        // Port 0 asks for any free port. Closing the socket at the end of the try leaves nothing
        // listening there, so the refresh below gets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("antphone.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // setUrl is called after each change to the property so that later requests use the new
        // address.
        UrlConfig.setUrl();
        RefreshLayout refresh = tab.getView().findViewById(R.id.rl_list);
        tab.getPresenter().refreshContacts();
        // The refresh indicator must be on at once, before the failure comes back.
        assertTrue(refresh.isRefreshing());
        waitFor("refresh ends", () -> !refresh.isRefreshing());
        // The failure ends the refresh and leaves this toast as the reason.
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
    }

    /**
     * John Smith starts out starred, so one tap on the star box clears the flag on the server.
     */
    @Test
    public void contactDetailTogglesStar() {
        ContactsFregment tab = contactsTab();
        tapName(list(tab.getView()), "John Smith");
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        // For a saved contact, the number field shows the contact's name.
        assertEquals("John Smith", text(detail, R.id.tv_number));
        detail.findViewById(R.id.cb_star).performClick();
        waitFor("John unstarred", () -> BackendServer.contact(USER, "John Smith").startsWith("star=0"));
    }

    @Test
    public void unknownNumberIsBlockedAndUnblockedOnItsLine() {
        signIn();
        // The id of the user's first line is passed so the block applies to that line.
        String lineId = String.valueOf(VoipApplication.context.getUserNumEntityList().get(0).id);
        // A number with no contact behind it, so the screen offers blocking.
        ContactDetailActivity detail = messageDetail("+13335550177", lineId);
        assertEquals("Block Number", text(detail, R.id.tv_black_num));
        detail.findViewById(R.id.tv_black_num).performClick();
        // The server's blocked list holds the number without its leading "+".
        waitFor("blocked", () -> BackendServer.blocked(USER).contains("13335550177"));
        waitFor("unblock offered", () -> "Unblock Number".equals(text(detail, R.id.tv_black_num)));
        // Lets queued main-looper work finish after the label change, before the second tap.
        idle();
        detail.findViewById(R.id.tv_black_num).performClick();
        waitFor("unblocked", () -> !BackendServer.blocked(USER).contains("13335550177"));
        waitFor("block offered", () -> "Block Number".equals(text(detail, R.id.tv_black_num)));
    }

    /**
     * Adds a contact with a number and an avatar, renames it, attempts a rename that cannot reach
     * the server, and then deletes it.
     */
    @Test
    public void newContactIsAddedEditedAndDeleted() throws IOException {
        ContactsFregment tab = contactsTab();
        ((ViewGroup) tab.getView().findViewById(R.id.ll_right_icon)).getChildAt(0).performClick();
        // The first icon on the right of the tab's title bar opens the add screen.
        ContactUpdateActivity add = next(ContactUpdateActivity.class);
        tapRight(add);
        // Saving with no name must be refused with a toast; only the presence of a toast is
        // checked, not its text.
        waitFor("name required", () -> ShadowToast.getLatestToast() != null);

        ((EditText) add.findViewById(R.id.et_update_firstname)).setText("Zoe");
        ((EditText) add.findViewById(R.id.et_update_givenname)).setText("Quinn");
        RecyclerView numbers = add.findViewById(R.id.rv_contact_num);
        // The number list creates no view holders until it has been measured and laid out, and the
        // next line needs the last one.
        layout(numbers);
        // The "Add Phone" text sits in the last row; its parent view is the part that takes the
        // click.
        ArrayList<View> addPhone = new ArrayList<>();
        numbers.findViewHolderForAdapterPosition(numbers.getAdapter().getItemCount() - 1).itemView
                .findViewsWithText(addPhone, "Add Phone", View.FIND_VIEWS_WITH_TEXT);
        ((View) addPhone.get(0).getParent()).performClick();
        idle();
        // A second layout is needed so the row just added at position 1 has a holder whose number
        // field can be filled.
        layout(numbers);
        ((EditText) numbers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_contact_number)).setText("4085550166");
        // Tapping the head image starts an image pick, which pickImage then answers.
        add.findViewById(R.id.iv_udpate_head).performClick();
        pickImage(add);
        tapRight(add);
        // The server stores the name as first name and given name joined with no space: "Zoe" +
        // "Quinn" = "ZoeQuinn".
        waitFor("Zoe added", () -> BackendServer.contact(USER, "ZoeQuinn") != null);
        // A new contact is unstarred and carries just the one number typed above.
        assertTrue(BackendServer.contact(USER, "ZoeQuinn").startsWith("star=0 numbers=[4085550166]"));
        // The stored text ends with img=null only when no avatar was sent.
        assertFalse("avatar uploaded", BackendServer.contact(USER, "ZoeQuinn").endsWith("img=null"));
        RecyclerView rv = list(tab.getView());
        waitFor("Zoe listed", () -> rows(rv, false).contains("ZoeQuinn"));

        // The edit screen is reached through the detail screen of the listed row.
        ContactUpdateActivity edit = editFromList(rv, "ZoeQuinn");
        ((EditText) edit.findViewById(R.id.et_update_givenname)).setText("Quincy");
        tapRight(edit);
        waitFor("Zoe renamed", () -> BackendServer.contact(USER, "ZoeQuincy") != null);
        waitFor("rename listed", () -> rows(rv, false).contains("ZoeQuincy"));

        // an edit the server never takes leaves the listed contact as it was
        ContactUpdateActivity unsaved = editFromList(rv, "ZoeQuincy");
        ((EditText) unsaved.findViewById(R.id.et_update_givenname)).setText("Quinton");
        // The real address is kept so it can be restored right after the failed save.
        String server = System.getProperty("antphone.server");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("antphone.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        UrlConfig.setUrl();
        // tapRight idles the looper, so the save attempt runs against the closed port before the
        // address is restored.
        tapRight(unsaved);
        System.setProperty("antphone.server", server);
        UrlConfig.setUrl();
        // The list must still show the old name, because the server never accepted the rename.
        assertTrue(rows(rv, false).contains("ZoeQuincy"));

        // The delete icon is a sibling of the number list in the same parent, so that parent's
        // children are scanned for its id.
        ViewGroup screen = (ViewGroup) editFromList(rv, "ZoeQuincy").findViewById(R.id.rv_contact_num).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.iv_delete) screen.getChildAt(i).performClick();
        }
        // Deletion must remove the contact on the server and then drop it from the list.
        waitFor("Zoe deleted", () -> BackendServer.contact(USER, "ZoeQuincy") == null);
        waitFor("Zoe unlisted", () -> !rows(rv, false).contains("ZoeQuincy"));
    }

    /**
     * Opens the detail screen of the named row; the detail screen's right title button then opens
     * the edit screen, which is returned.
     */
    private static ContactUpdateActivity editFromList(RecyclerView rv, String name) {
        tapName(rv, name);
        tapRight(next(ContactDetailActivity.class));
        return next(ContactUpdateActivity.class);
    }

    /**
     * A message from an unknown number is added to Mary Jones through the picker reached from the
     * message info screen.
     */
    @Test
    public void existingContactPickedBySearchGetsTheMessageNumber() {
        assertTrue(BackendServer.receiveSms("12065550163", "14155550101", "Hello from Seattle"));
        MainActivity main = signIn();
        // main_tab_0 is the tab that holds the conversation list.
        RecyclerView conversations = list(main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getView());
        List<?> shown = ((BaseQuickAdapter) conversations.getAdapter()).getData();
        // A one-element array lets the lambda store the index; the loop keeps the last matching
        // conversation.
        int[] at = {-1};
        waitFor("conversation", () -> {
            for (int i = 0; i < shown.size(); i++) {
                if (((MessageListEntity) shown.get(i)).getFromNum().endsWith("2065550163")) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Adapter positions in this list run one above data indexes, so the found index is shifted
        // by 1.
        tap(conversations, at[0] + 1);
        // The info icon on the conversation opens the contact detail screen for the sender.
        next(MessageDetailListActivity.class).findViewById(R.id.iv_info).performClick();
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        // This link lets the sender's number be added to an existing contact through the picker.
        detail.findViewById(R.id.tv_contace_exist).performClick();
        ContactSelectActivity select = next(ContactSelectActivity.class);
        // The search must wait until all four contacts have loaded.
        waitFor("contacts", () -> rows(list(select.getWindow().getDecorView()), false).size() == 4);
        ((EditText) select.findViewById(R.id.et_search)).setText("7185");
        idle();
        RecyclerView found = select.findViewById(R.id.rv_search);
        assertEquals(List.of("Mary Jones"), rows(found, false));
        tap(found, 0);
        ContactUpdateActivity update = next(ContactUpdateActivity.class);
        RecyclerView numbers = update.findViewById(R.id.rv_contact_num);
        layout(numbers);
        // The message's number appears at position 3, split into country code +1 and the ten-digit
        // rest.
        View added = numbers.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("2065550163", ((TextView) added.findViewById(R.id.et_contact_number)).getText().toString());
        assertEquals("+1", ((TextView) added.findViewById(R.id.tv_country_code)).getText().toString());
        tapRight(update);
        // After saving, the name is stored without its space, so the server lookup uses
        // "MaryJones".
        waitFor("number added", () -> BackendServer.contact(USER, "MaryJones") != null);
        // The new number is appended after Mary's two existing numbers.
        assertTrue(BackendServer.contact(USER, "MaryJones").contains("numbers=[7185550122,7185550123,2065550163]"));
    }

    /**
     * Checks the device-contacts sync: the permission gate, a failed upload, a successful upload,
     * and that no idle worker threads are left behind.
     */
    @Test
    public void phoneContactsAreCountedAndSynced() throws IOException, InterruptedException {
        signIn();
        // The four app contacts must be saved locally before the counts are compared.
        waitFor("app contacts stored", () -> SugarRecord.count(ContactsListEntity.class) == 4);
        // Registers PhoneContacts for the contacts authority, so every device-contact query in
        // this test reads from it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Without READ_CONTACTS, opening the screen only shows this toast, and the screen is then
        // closed.
        SyncContactsActivity noPermission = open(SyncContactsActivity.class);
        assertEquals("You are not authorized to enable Contacts", ShadowToast.getTextOfLatestToast());
        noPermission.finish();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SyncContactsActivity sync = open(SyncContactsActivity.class);
        // The counter reads 2/2 before any sync and must still read 2/2 after a failed one.
        waitFor("counts", () -> "2/2".equals(text(sync, R.id.tv_sync_contact_count)));
        // with the server unreachable no upload counts as a success
        String server = System.getProperty("antphone.server");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("antphone.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        UrlConfig.setUrl();
        sync.findViewById(R.id.tv_sync_btn).performClick();
        // With the server unreachable, both device contacts count as failures.
        waitFor("sync failed", () -> "Success:0, Failure:2".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2/2", text(sync, R.id.tv_sync_contact_count));
        System.setProperty("antphone.server", server);
        UrlConfig.setUrl();

        // Cleared here so that only queries made during the next sync are judged.
        PhoneContacts.readOnMain = false;
        // The number of idle pool threads before the sync, compared again after it.
        long workers = idleSingleThreadWorkers();
        sync.findViewById(R.id.tv_sync_btn).performClick();
        waitFor("synced", () -> "Success:2, Failure:0".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("phone contacts read on the main thread", PhoneContacts.readOnMain);
        // After a successful sync, the counter changes to 2/4.
        assertEquals("2/4", text(sync, R.id.tv_sync_contact_count));
        // Eli Park has has_phone_number 0 but is still uploaded.
        waitFor("uploaded", () -> BackendServer.contact(USER, "Eli Park") != null);
        // Dana Fox's two numbers arrive in the order the provider returns them.
        assertTrue(BackendServer.contact(USER, "Dana Fox").contains("numbers=[6175550188,6175550189]"));
        // 4 app contacts plus 2 synced ones gives 6 rows saved locally.
        waitFor("contacts saved", () -> SugarRecord.count(ContactsListEntity.class) == 6);
        // Gives threads that have finished saving time to end before the idle threads are counted
        // again.
        Thread.sleep(500);
        assertEquals("save threads left waiting", workers, idleSingleThreadWorkers());
    }

    /**
     * With NUMBER_INFO_STATUS at 1, the lookup first shows a charge notice; at 0 it opens straight
     * away.
     */
    @Test
    public void moreInformationChargesThenShowsLookupWithMap() {
        signIn();
        assertEquals(1, SpAcountUtil.build().getInt("NUMBER_INFO_STATUS", -1));
        // No line id is passed for this lookup.
        ContactDetailActivity detail = messageDetail("+16505550111", null);
        detail.findViewById(R.id.tv_more_information_2).performClick();
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.tv_more_info_content)).getText().toString().contains("0.1 dollars"));
        tip.findViewById(R.id.tv_more_info_continue).performClick();
        ReversePhoneActivitiy lookup = next(ReversePhoneActivitiy.class);
        // The carrier text ends with the carrier name the lookup returns.
        waitFor("lookup", () -> text(lookup, R.id.tv_carrier).endsWith("Example Wireless"));
        assertEquals("John Smith", text(lookup, R.id.tv_belongs_to_name));
        ViewGroup cards = lookup.findViewById(R.id.layout_reverse_phone_contain);
        // Exactly one result card must appear, and its map's content description names the owner.
        waitFor("map marker", () -> cards.getChildCount() == 1 && "John Smith".contentEquals(
                String.valueOf(cards.getChildAt(0).findViewById(R.id.map).getContentDescription())));

        SpAcountUtil.build().put("NUMBER_INFO_STATUS", 0);
        detail.findViewById(R.id.tv_more_information_2).performClick();
        // With the status at 0, the tap starts the lookup screen directly, with no dialog in
        // between.
        assertEquals(ReversePhoneActivitiy.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Runs any work still queued after the tap before the test ends.
        idle();
    }

    @Test
    public void callInfoShowsNumberAndDuration() {
        VoiceListEntity call = new VoiceListEntity();
        call.toNumber = "+16505550111";
        call.startTime = System.currentTimeMillis();
        // 95 seconds is 1 minute 35, which the screen shows as "lasted 01:35".
        call.totalSecond = 95;
        ContactInfoActivity info = open(ContactInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("entity", call));
        assertEquals("+16505550111", text(info, R.id.tv_phone));
        assertTrue(text(info, R.id.tv_time).endsWith("lasted 01:35"));
    }

    // ---- helpers

    /** Two phone contacts on the device, the first with two numbers. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Volatile because queries can run on a worker thread while the test thread reads the
         * flag.
         */
        static volatile boolean readOnMain;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An OR, so one main-thread query keeps the flag set until the test clears it.
            readOnMain |= Looper.myLooper() == Looper.getMainLooper();
            // The contacts list: Dana Fox has numbers, and Eli Park is marked as having none.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[]{1, "Dana Fox", 1});
                c.addRow(new Object[]{2, "Eli Park", 0});
                return c;
            }
            // Every other URI gets the phone columns, where data1 is the number and data2 its type
            // (2 is mobile, 1 is home).
            MatrixCursor c = new MatrixCursor(new String[]{"data1", "data2"});
            // Only an exact selection string of "contact_id=1" returns rows; any other form of the
            // query gets an empty cursor.
            if ("contact_id=1".equals(selection)) {
                c.addRow(new Object[]{"6175550188", 2});
                c.addRow(new Object[]{"6175550189", 1});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the write methods below change
            // nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    /** Idle threads of single-thread executors, waiting for a task that never comes once unused. */
    private static long idleSingleThreadWorkers() {
        // Counts threads named with the "pool-" prefix of the default executor thread factory
        // whose stacks are blocked in LinkedBlockingQueue.take, meaning they wait for a task.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getName().startsWith("pool-")
                && Arrays.stream(e.getValue()).anyMatch(f -> f.toString().contains("LinkedBlockingQueue.take"))).count();
    }

    /**
     * Signs in, opens the contacts tab (main_tab_2) and waits until at least four contact rows are
     * listed.
     */
    private ContactsFregment contactsTab() {
        MainActivity main = signIn();
        main.findViewById(R.id.tv_main_tab_contacts).performClick();
        idle();
        ContactsFregment tab = (ContactsFregment) main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        waitFor("contacts", () -> rows(list(tab.getView()), false).size() >= 4);
        return tab;
    }

    /**
     * Opens the detail screen as it is reached from a message to the user's line +14155550101.
     */
    private static ContactDetailActivity messageDetail(String number, String numberId) {
        ContactDetailActivity.launchMessage(RuntimeEnvironment.getApplication(), "+14155550101", number, numberId);
        return next(ContactDetailActivity.class);
    }

    /**
     * Lists use a RefreshLayout with id rl_list, which wraps the RecyclerView.
     */
    private static RecyclerView list(View root) {
        return ((RefreshLayout) root.findViewById(R.id.rl_list)).getRecyclerView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * tv_base_right is the right-hand title-bar button, used here to save and to edit; the idle
     * lets its work run.
     */
    private static void tapRight(Activity activity) {
        activity.findViewById(R.id.tv_base_right).performClick();
        idle();
    }

    /**
     * Skips null entries, and skips head rows unless withHeads is set.
     */
    private static List<String> rows(RecyclerView rv, boolean withHeads) {
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) {
            ContactsListEntity c = (ContactsListEntity) o;
            if (c != null && (withHeads || !c.isHead())) names.add(c.name);
        }
        return names;
    }

    /**
     * Adds the adapter's header count to the data index to get the adapter position; fails with an
     * AssertionError if no row has that name.
     */
    private static void tapName(RecyclerView rv, String name) {
        List<?> data = ((BaseQuickAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && name.equals(((ContactsListEntity) data.get(i)).name)) {
                tap(rv, i + ((BaseQuickAdapter) rv.getAdapter()).getHeaderLayoutCount());
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Gives the whole window a fixed 480 by 1600 size and lays it out, so the list binds holders
     * for the rows it shows.
     */
    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Taps the row at the adapter position through the window, as a finger would. */
    private static void tap(RecyclerView rv, int position) {
        // Scrolling and laying out first ensures a holder exists for the position before it is
        // looked up.
        rv.scrollToPosition(position);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The centre of the row, in window coordinates, because the touch goes to the root view.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 20 ms apart, go through the whole view tree, as a
        // finger tap would.
        rv.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is of the given class,
     * or null if there is none.
     */
    private static RecyclerView find(View view, Class<?> adapterClass) {
        if (view instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapterClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
