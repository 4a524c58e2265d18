/*
 * Checks the frequent-traveller screens of a logged-in member against the test backend. It covers
 * adding two travellers in one form, deleting one by swiping its row, the list not duplicating
 * rows on a second fetch and emptying when the backend has none, the busy message when the server
 * is out of reach, and the booking pick. Travellers are seeded straight into backend.common and
 * read back from it to compare with the rows on screen, which are read through rows() of the base
 * class. The pick test also shows that travellers fetched once stay available after the backend
 * forgets them.
 */
package com.branozo.online.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.backend.CommonService;
import com.branozo.backend.Store;
import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.R;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.FrequentCustomerActivity;
import com.branozo.online.ui.common.IdentityTypeActivity;
import com.branozo.online.ui.usercenter.travellers.AddCutomerActivity;
import com.branozo.online.ui.usercenter.travellers.FrequentCustomersActivity;
import com.branozo.online.ui.usercenter.travellers.TravelInfoActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Frequent travellers kept per member on the stand-in and cached in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class TravellersTest extends UserCenterTestBase {

    /**
     * Seeds one traveller for the member straight into the backend with an id-card certificate. It
     * returns what addCustomer gave back, whose id the delete test compares later.
     */
    private CommonService.Customer traveller(Store.Member member, String familyname, String surname, String certNo) {
        CommonService.Customer c = new CommonService.Customer();
        c.familyname = familyname;
        c.surname = surname;
        c.certType = "idcard";
        c.certNo = certNo;
        c.category = "COMM";
        c.memberId = member.memberId;
        c.birthday = 633801600L;
        return backend.common.addCustomer(c);
    }

    /**
     * Joins family and given name in list order, the same form a row's name takes on screen.
     */
    private List<String> names(List<CommonService.Customer> customers) {
        List<String> names = new ArrayList<String>();
        for (CommonService.Customer c : customers) {
            names.add(c.familyname + c.surname);
        }
        return names;
    }

    @Test
    public void addTwoTravellersAtOnce() {
        Store.Member member = logIn("13300133000", "pass1234");
        MainHomeActivity home = userCentre().get();
        tap(home, "常用信息");
        TravelInfoActivity travel = next(home, TravelInfoActivity.class);
        tap(travel, "常旅客信息");
        ActivityController<FrequentCustomersActivity> list = Robolectric.buildActivity(FrequentCustomersActivity.class,
                shadowOf(travel).getNextStartedActivity()).setup();
        // The empty notice shows that the first fetch has answered with no travellers.
        waitUntil(() -> list.get().findViewById(R.id.tv_no_customers_notice).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.icon_action_bar_add).performClick();
        AddCutomerActivity add = next(list.get(), AddCutomerActivity.class);

        // The add screen keeps one form per traveller as a child of this layout, and the first
        // form is there from the start.
        LinearLayout rows = (LinearLayout) add.findViewById(R.id.ll_add_customer);
        View first = rows.getChildAt(0);
        ((EditText) first.findViewById(R.id.et_customer_name)).setText("张三");
        EditText firstNo = (EditText) first.findViewById(R.id.et_travel_card_code);
        firstNo.setText("110101199002010018");
        // Opening the birthday picker and confirming with 确定 keeps the picker's default date.
        first.findViewById(R.id.tv_birthday_select).performClick();
        tap(add, "确定");

        // Appends a second form, which becomes child 1.
        tap(add, "继续添加常旅客");
        View second = rows.getChildAt(1);
        ((EditText) second.findViewById(R.id.et_customer_name)).setText("李四");
        second.findViewById(R.id.tv_id_type_select).performClick();
        IdentityTypeActivity idType = next(add, IdentityTypeActivity.class);
        tap(idType, "护照");
        // The chosen type is handed back to the add screen by hand, using the pick's result code
        // and intent.
        shadowOf(add).receiveResult(idType.getIntent(), shadowOf(idType).getResultCode(), shadowOf(idType).getResultIntent());
        assertEquals("护照", ((TextView) second.findViewById(R.id.tv_id_type_select)).getText().toString());
        ((EditText) second.findViewById(R.id.et_travel_card_code)).setText("E12345678");
        second.findViewById(R.id.tv_birthday_select).performClick();
        ((DatePicker) add.findViewById(R.id.dp_birth_day)).updateDate(1985, 10, 7);
        tap(add, "确定");
        assertEquals("1985-11-07", ((TextView) second.findViewById(R.id.tv_birthday_select)).getText().toString());

        tap(add, "保存");
        // The first number is refused on the device, and its field shows the error.
        assertEquals("身份证号码无效", firstNo.getError().toString());
        // Runs whatever the main looper still has queued before reading the backend, which must
        // still hold no travellers.
        shadowOf(add.getMainLooper()).idle();
        assertTrue(backend.common.customers(member.memberId).isEmpty());

        // Differs from the refused number only in its last character.
        firstNo.setText("110101199002010017");
        tap(add, "保存");
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        List<CommonService.Customer> stored = backend.common.customers(member.memberId);
        assertEquals(Arrays.asList("张三", "李四"), names(stored));
        // The passport label is stored under the code pass.
        assertEquals("pass", stored.get(1).certType);

        // Going back to the list makes it fetch again and show both new rows.
        back(list);
        ListView listView = (ListView) list.get().findViewById(R.id.lv_customer);
        waitUntil(() -> rows(listView, R.id.tv_customer_name).size() == 2);
        assertEquals(Arrays.asList("张三", "李四"), rows(listView, R.id.tv_customer_name));
        // The second row's id line joins the type label and the number.
        assertEquals(Arrays.asList("护照 E12345678"), rows(listView, R.id.tv_customer_id_info).subList(1, 2));
    }

    @Test
    public void deleteATravellerBySwipingItsRow() {
        Store.Member member = logIn("13300133001", "pass1234");
        // Kept so its id can be checked as gone from the backend after the delete.
        CommonService.Customer zhang = traveller(member, "张", "三", "110101199002010017");
        traveller(member, "李", "四", "310104198511070028");
        FrequentCustomersActivity screen = Robolectric.buildActivity(FrequentCustomersActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_customer);
        waitUntil(() -> rows(list, R.id.tv_customer_name).size() == 2);

        View row = list.getChildAt(0);
        // The vertical middle of the first row, where the whole swipe is made.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A left swipe runs from 20 px inside the list's right edge to 400 px inside it, in 50 ms
        // steps, to slide the row open.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, list.getWidth() - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, list.getWidth() - 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, list.getWidth() - 400, y, 0));
        // The delete button is the first child of the row's second child.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        // The button's left in list terms is its own left plus its parent's; a value under the
        // list width means it is on screen.
        assertTrue("the delete button slid into view", delete.getLeft() + ((View) delete.getParent()).getLeft() < list.getWidth());
        delete.performClick();

        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> rows(list, R.id.tv_customer_name).size() == 1);
        assertEquals(Arrays.asList("李四"), rows(list, R.id.tv_customer_name));
        assertEquals(Arrays.asList("李四"), names(backend.common.customers(member.memberId)));
        // The id check shows the removed record is the swiped one, not just any one.
        assertTrue(backend.common.customers(member.memberId).stream().noneMatch(c -> c.id == zhang.id));
    }

    @Test
    public void theListShowsEachTravellerOnceAndNoneWhenTheyAreGone() throws Exception {
        Store.Member member = logIn("13300133003", "pass1234");
        traveller(member, "张", "三", "110101199002010017");
        ActivityController<FrequentCustomersActivity> screen = Robolectric.buildActivity(FrequentCustomersActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.lv_customer);
        waitUntil(() -> rows(list, R.id.tv_customer_name).size() == 1);

        // relaunched with a new intent: it fetches there and again on resume
        screen.pause().newIntent(new Intent(app, FrequentCustomersActivity.class)).resume();
        // Gives both fetches time to answer before the rows are read; one row after two fetches
        // shows a fetch replaces the list rather than adding to it.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertEquals(Arrays.asList("张三"), rows(list, R.id.tv_customer_name));

        // Emptying the backend's list and then returning to the screen makes the next fetch come
        // back empty.
        backend.common.customers.clear();
        back(screen);
        waitUntil(() -> screen.get().findViewById(R.id.tv_no_customers_notice).getVisibility() == View.VISIBLE);
        assertTrue(rows(list, R.id.tv_customer_name).isEmpty());
    }

    @Test
    public void withTheServerOutOfReachTheListSaysSo() {
        logIn("13300133004", "pass1234");
        // Set after logIn, so the login still reaches the working backend while the screen's fetch
        // goes to a loopback port with nothing listening.
        AppServerConfig.BRANOZO_BASE_URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        Robolectric.buildActivity(FrequentCustomersActivity.class).setup();
        waitUntil(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the pick as a booking screen does, checks the rows shown with these names, and returns. */
    private List<String> pick(List<String> shown, String... checked) {
        Intent booking = new Intent(app, FrequentCustomerActivity.class);
        FrequentCustomerActivity screen = Robolectric.buildActivity(FrequentCustomerActivity.class, booking).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.xlv_customer_check);
        // Waits until exactly as many rows as expected are shown, then compares their names in
        // order.
        waitUntil(() -> rows(list, R.id.tv_customer_name).size() == shown.size());
        assertEquals(shown, rows(list, R.id.tv_customer_name));
        for (String name : checked) {
            // Each traveller to check is tapped by the text of its row.
            tap(screen, name);
        }
        screen.findViewById(R.id.tv_done).performClick();
        assertTrue(screen.isFinishing());
        // Done finishes the pick with the OK code and puts the chosen travellers under
        // CUSTOMER_ADD_CHECK as a serialized list.
        assertEquals(ArgKeys.ACTIVITY_RETURN_OK_RESULT, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        List<AddCustomerEntity.Customer> picked = (List<AddCustomerEntity.Customer>) shadowOf(screen).getResultIntent()
                .getSerializableExtra(ArgKeys.CUSTOMER_ADD_CHECK);
        List<String> names = new ArrayList<String>();
        for (AddCustomerEntity.Customer c : picked) {
            names.add(c.familyname + c.surname);
        }
        // Sorted so the result does not depend on the order of taps. By code point 张 comes before
        // 李, so both names come back as 张三, 李四.
        Collections.sort(names);
        return names;
    }

    @Test
    public void pickTravellersFromTheStandInThenFromTheCache() {
        Store.Member member = logIn("13300133002", "pass1234");
        traveller(member, "张", "三", "110101199002010017");
        traveller(member, "李", "四", "310104198511070028");
        List<String> both = Arrays.asList("张三", "李四");
        assertEquals(Arrays.asList("张三", "李四"), pick(both, "张三", "李四"));

        // the stand-in forgets them: the pick now shows what it cached, once each
        backend.common.customers.clear();
        // Both rows still show after the backend is emptied, and picking one returns just that
        // one.
        assertEquals(Arrays.asList("李四"), pick(both, "李四"));
    }
}
