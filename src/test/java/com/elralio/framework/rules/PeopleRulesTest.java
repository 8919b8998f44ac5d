package com.elralio.framework.rules;

import static com.elralio.framework.jobs.AccountJobTest.toastOn;
import static com.elralio.framework.jobs.AccountJobTest.waitForToast;
import static org.junit.Assert.assertEquals;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.beans.CerTypeListResult;
import com.elralio.framework.jobs.AccountJobTest;
import com.elralio.framework.ui.mine.people.AddPeopleActivity;
import com.elralio.travel.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

/** AddPeopleActivity's ID and birthday checks. */
public class PeopleRulesTest extends AppTestBase {

	@After
	public void after() {
		AccountJobTest.closeScreens();
	}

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
		t.setCertificateName(type.equals("2") ? "身份证" : "护照");
		EventBus.getDefault().post(t, "cer_choice");
	}

	@Test
	public void namesTypeAndIdentityCardLength() {
		login();
		AddPeopleActivity.addPeople(RuntimeEnvironment.getApplication(), false);
		AddPeopleActivity a = next(AddPeopleActivity.class);
		assertEquals("请输入姓名", toastOn(a, R.id.bt_save));
		type(a, R.id.et_name, "王五");
		assertEquals("请输入姓拼音", toastOn(a, R.id.bt_save));
		type(a, R.id.et_surnameCn, "WANG");
		assertEquals("请输入名拼音", toastOn(a, R.id.bt_save));
		type(a, R.id.et_nameCn, "WU");
		assertEquals("请选择证件类型", toastOn(a, R.id.bt_save));
		cerType("2");
		assertEquals("请输入证件号", toastOn(a, R.id.bt_save));
		type(a, R.id.et_id, "11010119850615001");
		assertEquals("身份证号输入有误", toastOn(a, R.id.bt_save));
		// a passport number has no such check
		cerType("1");
		click(a, R.id.bt_save);
		waitFor(a::isFinishing);
		waitForToast("添加成功");
	}

	@Test
	public void birthdayMustMatchThe18Or15DigitIdNumber() {
		login();
		AddPeopleActivity.addPeople(RuntimeEnvironment.getApplication(), false);
		AddPeopleActivity a = named();
		cerType("2");
		type(a, R.id.et_id, "110101198506150011");
		assertEquals("出生日期与证件号不符", toastOn(a, R.id.bt_save));
		EventBus.getDefault().post("1985-06-15", "date_choice");
		click(a, R.id.bt_save_goon);
		waitFor(a::isFinishing);

		// 保存并继续 opens a new form; a 15-digit number holds the date as yyMMdd
		AddPeopleActivity b = named();
		cerType("2");
		type(b, R.id.et_id, "110101850615001");
		assertEquals("出生日期与证件号不符", toastOn(b, R.id.bt_save));
		EventBus.getDefault().post("1985-06-15", "date_choice");
		click(b, R.id.bt_save);
		waitFor(b::isFinishing);
	}
}
