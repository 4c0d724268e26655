/*
 * Drives the address screens end to end. Each test logs in a fresh user, seeds addresses straight
 * through the server API, then opens AddressActivity or EditAddressActivity. It waits for the list
 * adapter to fill and checks both the rendered rows and what the server now returns. The editor's
 * result is handed back to the list by hand with receiveResult, because Robolectric does not
 * deliver results between activities on its own. The from extra sets the list's mode: myFragment
 * manages addresses, while order picks one and finishes.
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.root;
import static com.ixrinex.sphapp.TestEnv.home;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.page;
import static com.ixrinex.sphapp.TestEnv.post;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.tab;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.texts;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.token;
import static com.ixrinex.sphapp.TestEnv.type;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ixrinex.sphapp.activity.AddressActivity;
import com.ixrinex.sphapp.activity.EditAddressActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.fragment.HomeFragment;
import com.ixrinex.sphapp.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * List, add, edit, delete, set default and pick addresses, through the real screens and
 * the replacement server.
 */
public class AddressJobsTest extends JobTest {

    /**
     * Builds the JSON by string concatenation, so no value may contain a quote or backslash. It
     * posts with token(), so loginNewUser must already have run in the test.
     */
    private static void addAddress(String name, String tel, String area, String address) throws Exception {
        post("biz/address/addAddress", "{\"name\":\"" + name + "\",\"tel\":\"" + tel + "\",\"area\":\"" + area
                + "\",\"address\":\"" + address + "\"}", token());
    }

    /**
     * Returns the data array of the server's address list for the current user, in server order.
     * Tests read element 0 as the first, default entry.
     */
    private static JsonArray serverAddresses() throws Exception {
        return post("biz/address/getAddress", "{}", token()).getAsJsonArray("data");
    }

    /**
     * Inflates a fresh row straight from the adapter instead of reading a ListView child, so it
     * does not depend on which rows the list has laid out. Each call reflects the adapter's data
     * at that moment.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Tests here pass myFragment for managing mode or order for picking mode.
     */
    private static AddressActivity addresses(String from) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("from", from));
    }

    @Test
    public void theMyTabAndTheCityRowListTheUsersAddresses() throws Exception {
        // The first address added is expected to be the default and to stay first; the tv_default
        // checks at the end rely on that order.
        String tel = loginNewUser();
        addAddress("张三", tel, "辽宁省大连市中山区", "人民路1号");
        addAddress("李四", "13811112222", "辽宁省大连市西岗区", "八一路2号");
        HomeActivity home = home();
        // The city row on the home page must open the address list in the same myFragment mode as
        // the My tab.
        click(page(home, HomeFragment.class), R.id.tv_city);
        assertEquals("myFragment", started(home).getStringExtra("from"));
        tab(home, R.id.tv_my);
        click(page(home, MyFragment.class), R.id.ll_address);
        AddressActivity list = open(started(home));
        ListView rows = list.findViewById(R.id.lv);
        // The list loads asynchronously, so both rows must arrive before they are inflated.
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        View first = row(rows, 0);
        assertEquals("张三", text(first, R.id.tv_name));
        assertEquals(tel, text(first, R.id.tv_tel));
        assertEquals("辽宁省大连市中山区人民路1号", text(first, R.id.tv_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.tv_default).getVisibility());
    }

    @Test
    public void aNewAddressNeedsEveryFieldAndAppearsInTheList() throws Exception {
        String tel = loginNewUser();
        AddressActivity list = addresses("myFragment");
        click(root(list), R.id.tv_new_address);
        // The new-address button starts the editor for a result. The same request intent is fed
        // back to receiveResult later, once the editor has finished.
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddressActivity.REQUEST_CODE_NEW_ADDRESS, forResult.requestCode);
        Intent request = forResult.intent;
        EditAddressActivity edit = open(request);
        View screen = root(edit);
        assertEquals("新增收货地址", text(screen, R.id.tv_title));
        // Each save tap checks the fields in order: name, phone, area, detail. The toast names the
        // first field that is still empty, so the three taps here walk that order.
        click(screen, R.id.tv_new_address);
        assertEquals("请填写姓名", toast());
        type(screen, R.id.et_name, "王五");
        click(screen, R.id.tv_new_address);
        assertEquals("请填写电话", toast());
        type(screen, R.id.et_phone, tel);
        click(screen, R.id.tv_new_address);
        assertEquals("请选择区域", toast());

        // The area comes from a dialog fragment tagged areaDialog; settle lets it show before its
        // list is looked up. Six areas are expected, and item 1 is the Xigang district string
        // checked next.
        click(screen, R.id.ll_area);
        TestEnv.settle();
        DialogFragment areas = (DialogFragment) edit.getFragmentManager().findFragmentByTag("areaDialog");
        ListView areaList = areas.getDialog().findViewById(R.id.listview);
        assertEquals(6, areaList.getAdapter().getCount());
        areaList.performItemClick(areaList.getAdapter().getView(1, null, areaList), 1, 1);
        assertEquals("辽宁省大连市西岗区", text(screen, R.id.tv_area));
        click(screen, R.id.tv_new_address);
        assertEquals("请填写地址", toast());

        type(screen, R.id.et_detail, "胜利路3号");
        click(screen, R.id.tv_new_address);
        // Saving finishes the editor once the server accepts it. Its result intent is then
        // delivered to the waiting list by hand.
        waitUntil(edit::isFinishing);
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ListView rows = list.findViewById(R.id.lv);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("辽宁省大连市西岗区胜利路3号", text(row(rows, 0), R.id.tv_address));
        // The list row and the server record must agree on the new address.
        assertEquals("王五", serverAddresses().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void editingAnAddressSavesItThroughTheServer() throws Exception {
        String tel = loginNewUser();
        addAddress("张三", tel, "辽宁省大连市中山区", "人民路1号");
        AddressActivity list = addresses("myFragment");
        ListView rows = list.findViewById(R.id.lv);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // The edit button on a row opens the editor prefilled from that address. The title and the
        // detail field confirm it is in edit mode, not new-address mode.
        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        Intent request = started(list);
        EditAddressActivity edit = open(request);
        View screen = root(edit);
        assertEquals("编辑收货地址", text(screen, R.id.tv_title));
        assertEquals("人民路1号", text(screen, R.id.et_detail));
        type(screen, R.id.et_name, "张三丰");
        click(screen, R.id.tv_new_address);
        waitUntil(edit::isFinishing);
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> text(row(rows, 0), R.id.tv_name).equals("张三丰"));
        // Still one address on the server, so an edit replaces the record rather than adding a
        // copy.
        assertEquals(1, serverAddresses().size());
    }

    @Test
    public void setDefaultAndDeleteChangeTheServersList() throws Exception {
        String tel = loginNewUser();
        addAddress("张三", tel, "辽宁省大连市中山区", "人民路1号");
        addAddress("李四", tel, "辽宁省大连市西岗区", "八一路2号");
        AddressActivity list = addresses("myFragment");
        ListView rows = list.findViewById(R.id.lv);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        // Making row 1 the default moves it to the top of the list. Server entry 0 then carries
        // state 1, the default marker.
        row(rows, 1).findViewById(R.id.tv_set_default).performClick();
        waitUntil(() -> text(row(rows, 0), R.id.tv_name).equals("李四"));
        assertEquals(1, serverAddresses().get(0).getAsJsonObject().get("state").getAsInt());

        // After the reorder, row 1 is Zhang San, so this delete leaves only Li Si. settle lets the
        // delete request finish before the server is queried.
        row(rows, 1).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        TestEnv.settle();
        assertEquals("李四", serverAddresses().get(0).getAsJsonObject().get("name").getAsString());
        row(rows, 0).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, serverAddresses().size());
    }

    @Test
    public void onlyTheOrderPicksAnAddress() throws Exception {
        String tel = loginNewUser();
        addAddress("张三", tel, "辽宁省大连市中山区", "人民路1号");
        AddressActivity manage = addresses("myFragment");
        ListView manageRows = manage.findViewById(R.id.lv);
        waitUntil(() -> manageRows.getAdapter().getCount() == 1);
        // In managing mode a row tap must not finish the screen.
        row(manageRows, 0).performClick();
        assertFalse(manage.isFinishing());

        AddressActivity pick = addresses("order");
        ListView rows = pick.findViewById(R.id.lv);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // In order mode a tap finishes with RESULT_OK. The result carries name, tel, and the area
        // and address joined without a separator.
        row(rows, 0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("张三", picked.getStringExtra("name"));
        assertEquals(tel, picked.getStringExtra("tel"));
        assertEquals("辽宁省大连市中山区人民路1号", picked.getStringExtra("address"));
        assertTrue(texts(root(pick)).contains("张三"));
    }
}
