package com.elralio.framework.jobs;

import static com.elralio.framework.jobs.AccountJobTest.mine;
import static com.elralio.framework.jobs.AccountJobTest.row;
import static com.elralio.framework.jobs.AccountJobTest.rows;
import static com.elralio.framework.jobs.AccountJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.datepicker.WheelView;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.mine.AddNewAddrActivity;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.people.AddPeopleActivity;
import com.elralio.framework.ui.mine.people.ChoiceCerTypeActivity;
import com.elralio.framework.ui.mine.people.DialogActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/** J20 addresses and J21 passengers, from MineFragment's rows. */
public class PeopleJobTest extends AppTestBase {

	public static class Picked {
		Object got;

		@Subcriber(tag = "address_select")
		public void onAddress(AddressBeanResult.Address a) {
			got = a;
		}

		@Subcriber(tag = "people_choice")
		public void onPeople(List<PeopleListResult.Passenger> l) {
			got = l;
		}
	}

	private final Picked picked = new Picked();

	@After
	public void after() {
		EventBus.getDefault().unregister(picked);
		AccountJobTest.closeScreens();
	}

	@Test
	public void addressesListAddEditDeleteAndChoice() {
		MainActivity main = mine(this);
		click(main, R.id.mime_addr);
		ManagerAddrActivity addrs = next(ManagerAddrActivity.class);
		ListView lv = ((PullToRefreshListView) addrs.findViewById(R.id.managerAddr_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 1);

		row(lv, 1).performClick();
		AddNewAddrActivity add = next(AddNewAddrActivity.class);
		type(add, R.id.et_name, "王五");
		type(add, R.id.et_phone, "13700000000");
		type(add, R.id.et_address, "北京市东城区王府井1号");
		click(add, R.id.bt_save);
		waitFor(() -> rows(lv) == 2);
		assertEquals("王五", text(row(lv, 0), R.id.tv_name));

		row(lv, 0).performClick();
		AddNewAddrActivity edit = next(AddNewAddrActivity.class);
		assertEquals("13700000000", text(edit, R.id.et_phone));
		type(edit, R.id.et_address, "北京市东城区王府井2号");
		click(edit, R.id.bt_save);
		waitFor(() -> text(row(lv, 0), R.id.tv_address).equals("北京市东城区王府井2号"));

		row(lv, 1).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("王五", text(row(lv, 0), R.id.tv_name));

		EventBus.getDefault().register(picked);
		ManagerAddrActivity.choiceAddress(main);
		ManagerAddrActivity choice = next(ManagerAddrActivity.class);
		ListView cl = ((PullToRefreshListView) choice.findViewById(R.id.managerAddr_lv)).getRefreshableView();
		waitFor(() -> rows(cl) == 1);
		row(cl, 0).performClick();
		assertEquals("北京市东城区王府井2号", ((AddressBeanResult.Address) picked.got).getAddress());
		assertTrue(choice.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void passengersListAddEditDeleteAndChoice() {
		MainActivity main = mine(this);
		click(main, R.id.people_manage);
		PeopleManageActivity people = next(PeopleManageActivity.class);
		ListView lv = (ListView) people.findViewById(R.id.lv_people);
		waitFor(() -> rows(lv) == 2);

		row(lv, 2).performClick();
		AddPeopleActivity add = next(AddPeopleActivity.class);
		type(add, R.id.et_name, "王五");
		type(add, R.id.et_surnameCn, "WANG");
		type(add, R.id.et_nameCn, "WU");
		click(add, R.id.ll_cerType);
		ChoiceCerTypeActivity cer = next(ChoiceCerTypeActivity.class);
		ListView types = (ListView) cer.findViewById(R.id.lv_cer);
		waitFor(() -> rows(types) == 4);
		row(types, 1).findViewById(R.id.tv_name).performClick();
		assertEquals("身份证", text(add, R.id.tv_certificateType));
		click(add, R.id.ll_borth);
		DialogActivity date = next(DialogActivity.class);
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1985 - 1950);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(5);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(14);
		click(date, R.id.set);
		assertEquals("1985-06-15", text(add, R.id.tv_borth));
		type(add, R.id.et_id, "110101198506150011");
		click(add, R.id.bt_save);
		waitFor(() -> rows(lv) == 3);
		assertEquals("证件号码:110101198506150011", text(row(lv, 2), R.id.tv_cerNo));

		row(lv, 2).findViewById(R.id.iv_modify).performClick();
		AddPeopleActivity edit = next(AddPeopleActivity.class);
		assertEquals("1985-06-15", text(edit, R.id.tv_borth));
		type(edit, R.id.et_name, "王六");
		click(edit, R.id.bt_save);
		waitFor(() -> text(row(lv, 2), R.id.tv_name).equals("王六"));

		row(lv, 0).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(lv) == 2);
		assertEquals("王六", text(row(lv, 0), R.id.tv_name));

		EventBus.getDefault().register(picked);
		PeopleManageActivity.choicePeople(main, 1, new ArrayList<PeopleListResult.Passenger>());
		PeopleManageActivity choice = next(PeopleManageActivity.class);
		ListView cl = (ListView) choice.findViewById(R.id.lv_people);
		waitFor(() -> rows(cl) == 2);
		row(cl, 0).performClick();
		row(cl, 1).performClick();
		assertEquals("选择人数已达上限", ShadowToast.getTextOfLatestToast());
		((ViewGroup) choice.getTitleBar()).getChildAt(2).performClick();
		List<PeopleListResult.Passenger> got = (List<PeopleListResult.Passenger>) picked.got;
		assertEquals(1, got.size());
		assertEquals("王六", got.get(0).getName());
		assertTrue(choice.isFinishing());
	}
}
