/*
 * Exercises the address and passenger screens opened from the mine page. The passenger test fills
 * AddPeopleActivity one field at a time and saves after each, so each toast names the next failing
 * check. The order is name, surname pinyin, given-name pinyin, ID type, ID number, ID-card format,
 * then birthday. Later forms skip the pickers by posting the ID type and the date on the EventBus
 * tags those pickers use.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.beans.CerTypeListResult;
import com.elralio.framework.datepicker.WheelView;
import com.elralio.framework.ui.mine.AddNewAddrActivity;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.people.AddPeopleActivity;
import com.elralio.framework.ui.mine.people.ChoiceCerTypeActivity;
import com.elralio.framework.ui.mine.people.DialogActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.travel.R;

import org.junit.Test;
import org.simple.eventbus.EventBus;

/** Addresses, and passengers with AddPeopleActivity's ID and birthday checks, from MineFragment's rows. */
public class PeopleJobTest extends AppTestBase {

	/**
	 * Takes the AddPeopleActivity started last and fills the three name fields. Only the ID type,
	 * number and birthday are left for the caller.
	 */
	private static AddPeopleActivity named() {
		AddPeopleActivity a = next(AddPeopleActivity.class);
		type(a, R.id.et_name, "王五");
		type(a, R.id.et_surnameCn, "WANG");
		type(a, R.id.et_nameCn, "WU");
		return a;
	}

	/** What ChoiceCerTypeActivity posts. */
	private static void cerType(String type) {
		CerTypeListResult.CerType t = new CerTypeListResult.CerType();
		t.setCertificateType(type);
		// Type "2" gets the ID-card name and any other type gets the passport name. That matches
		// how AddPeopleActivity decides which number checks apply.
		t.setCertificateName(type.equals("2") ? "身份证" : "护照");
		EventBus.getDefault().post(t, "cer_choice");
	}

	@Test
	public void addressesListAddEditDelete() {
		login();
		click(mine(), R.id.mime_addr);
		ManagerAddrActivity addrs = next(ManagerAddrActivity.class);
		ListView lv = list(addrs, R.id.managerAddr_lv);
		waitFor(() -> rows(lv) == 1);

		// Row 1, past the one saved address, opens an empty AddNewAddrActivity.
		row(lv, 1).performClick();
		AddNewAddrActivity add = next(AddNewAddrActivity.class);
		type(add, R.id.et_name, "王五");
		type(add, R.id.et_phone, "13700000000");
		type(add, R.id.et_address, "北京市东城区王府井1号");
		click(add, R.id.bt_save);
		waitFor(() -> rows(lv) == 2);
		// The new address is listed first.
		assertEquals("王五", text(row(lv, 0), R.id.tv_name));

		row(lv, 0).performClick();
		AddNewAddrActivity edit = next(AddNewAddrActivity.class);
		assertEquals("13700000000", text(edit, R.id.et_phone));
		type(edit, R.id.et_address, "北京市东城区王府井2号");
		click(edit, R.id.bt_save);
		waitFor(() -> text(row(lv, 0), R.id.tv_address).equals("北京市东城区王府井2号"));

		// ll_menu on row 1, the older address, deletes it and leaves the new one.
		row(lv, 1).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("王五", text(row(lv, 0), R.id.tv_name));
	}

	@Test
	public void passengersChecksAddEditDelete() {
		login();
		click(mine(), R.id.people_manage);
		PeopleManageActivity people = next(PeopleManageActivity.class);
		ListView lv = (ListView) people.findViewById(R.id.lv_people);
		waitFor(() -> rows(lv) == 2);

		// Row 2, past the two saved passengers, opens an empty form.
		row(lv, 2).performClick();
		AddPeopleActivity add = next(AddPeopleActivity.class);
		assertEquals("请输入姓名", toastOn(add, R.id.bt_save));
		type(add, R.id.et_name, "王五");
		assertEquals("请输入姓拼音", toastOn(add, R.id.bt_save));
		type(add, R.id.et_surnameCn, "WANG");
		assertEquals("请输入名拼音", toastOn(add, R.id.bt_save));
		type(add, R.id.et_nameCn, "WU");
		assertEquals("请选择证件类型", toastOn(add, R.id.bt_save));
		click(add, R.id.ll_cerType);
		ChoiceCerTypeActivity cer = next(ChoiceCerTypeActivity.class);
		ListView types = (ListView) cer.findViewById(R.id.lv_cer);
		waitFor(() -> rows(types) == 4);
		row(types, 1).findViewById(R.id.tv_name).performClick();
		assertEquals("身份证", text(add, R.id.tv_certificateType));
		assertEquals("请输入证件号", toastOn(add, R.id.bt_save));
		// Seventeen digits fail the ID-card format; the eighteen-digit number below passes it.
		type(add, R.id.et_id, "11010119850615001");
		assertEquals("身份证号输入有误", toastOn(add, R.id.bt_save));
		type(add, R.id.et_id, "110101198506150011");
		assertEquals("请选择出生日期", toastOn(add, R.id.bt_save));
		click(add, R.id.ll_borth);
		DialogActivity date = next(DialogActivity.class);
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1985 - 1950);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(5);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(14);
		// Wheel indices 35 (1985 - 1950), 5 and 14 give 1985-06-15, which the birthday field then
		// shows.
		click(date, R.id.set);
		assertEquals("1985-06-15", text(add, R.id.tv_borth));
		click(add, R.id.bt_save_goon);
		waitFor(() -> rows(lv) == 3 && add.isFinishing());
		assertEquals("证件号码:110101198506150011", text(row(lv, 2), R.id.tv_cerNo));

		// 保存并继续 opens a new form; a 15-digit number holds the date as yyMMdd
		AddPeopleActivity fifteen = named();
		cerType("2");
		type(fifteen, R.id.et_id, "110101850615001");
		EventBus.getDefault().post("1985-06-16", "date_choice");
		// The number holds 850615, which does not match 1985-06-16, so the save is refused until
		// the date becomes 1985-06-15.
		assertEquals("出生日期与证件号不符", toastOn(fifteen, R.id.bt_save));
		EventBus.getDefault().post("1985-06-15", "date_choice");
		click(fifteen, R.id.bt_save_goon);
		waitFor(() -> rows(lv) == 4 && fifteen.isFinishing());
		// a passport number has neither check
		AddPeopleActivity passport = named();
		cerType("1");
		// The seventeen digits refused for an ID card are accepted here.
		type(passport, R.id.et_id, "11010119850615001");
		EventBus.getDefault().post("1990-01-01", "date_choice");
		click(passport, R.id.bt_save);
		waitFor(() -> rows(lv) == 5 && passport.isFinishing());
		waitForToast("添加成功");

		// Row 2 is the first passenger added. Its edit form comes back with the stored birthday.
		row(lv, 2).findViewById(R.id.iv_modify).performClick();
		AddPeopleActivity edit = next(AddPeopleActivity.class);
		assertEquals("1985-06-15", text(edit, R.id.tv_borth));
		type(edit, R.id.et_name, "王六");
		click(edit, R.id.bt_save);
		waitFor(() -> text(row(lv, 2), R.id.tv_name).equals("王六"));

		row(lv, 0).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(lv) == 4);
		assertEquals("王六", text(row(lv, 2), R.id.tv_name));
	}
}
