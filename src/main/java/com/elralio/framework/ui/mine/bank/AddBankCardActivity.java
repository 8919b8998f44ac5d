/*
 * A form for adding a bank card or editing an existing one. The two static launchers set the
 * intent extras: choice sets the save label and whether a new card is also posted as chosen, edit
 * switches the title and the endpoint, and card carries the values that prefill the form. The bank
 * is not typed in; it is picked in ChoiceBankActivity, which posts it back to onChoiceBank under
 * the tag choice_bank. submit checks the fields in order and posts to the add or the update URL.
 * The matching onAdd or onEdit callback then broadcasts the saved card over EventBus and closes
 * the screen.
 */
package com.elralio.framework.ui.mine.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.BankCardListResult;
import com.elralio.framework.beans.BankCardResult;
import com.elralio.framework.beans.BankListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class AddBankCardActivity extends BaseActivity {

    /**
     * When true, a newly added card is also posted under card_choice, so subscribers to that tag
     * receive it as the chosen card.
     */
    private boolean choiceMode;
    private boolean editMode;
    private EditText et_cardNo;
    private EditText et_people;
    private EditText et_id;
    private EditText et_phone;
    /**
     * Set only from the prefilled card or by onChoiceBank; submit refuses to send while it is
     * empty.
     */
    private String bankName;
    private BankCardListResult.BankCard mCard;
    private TextView tv_bank;

    public static void addBankCard(Context c, boolean choiceMode) {
        Intent intent = new Intent(c, AddBankCardActivity.class);
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("choice", choiceMode);
        c.startActivity(intent);
    }
    /**
     * choice is forced to false, so an edit never posts card_choice; the card travels as a
     * Serializable extra.
     */
    public static void editBankCard(Context c,BankCardListResult.BankCard card) {
        Intent intent = new Intent(c, AddBankCardActivity.class);
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("choice", false);
        intent.putExtra("edit",true);
        intent.putExtra("card",card);
        c.startActivity(intent);
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_bankcard;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        choiceMode = getIntent().getBooleanExtra("choice", false);
        editMode = getIntent().getBooleanExtra("edit", false);
        // This is null when the screen is launched through addBankCard, which puts no card extra,
        // and in that case the prefill below is skipped.
        mCard = (BankCardListResult.BankCard) getIntent().getSerializableExtra("card");
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        if (editMode){
            getTitleBar().setCenterShow("修改银行卡");
        }else{
            getTitleBar().setCenterShow("添加银行卡");
        }
        Button bt_save = (Button) setViewClick(R.id.bt_save);
        setViewClick(R.id.ll_bank);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_cardNo = (EditText) findViewById(R.id.et_cardNo);
        et_people = (EditText) findViewById(R.id.et_people);
        et_id = (EditText) findViewById(R.id.et_id);
        et_phone = (EditText) findViewById(R.id.et_phone);
        if (choiceMode){
            bt_save.setText("保存并使用");
        }else{
            bt_save.setText("保存");
        }
        if (mCard!=null){
            bankName = mCard.getBankName();
            tv_bank.setText(bankName);
            et_cardNo.setText(mCard.getBankCarNo());
            et_people.setText(mCard.getUserName());
            et_id.setText(mCard.getCertificateNo());
            et_phone.setText(mCard.getPhone());
        }
    }

    @Override
    public void onApiCompleted() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bank:
                ChoiceBankActivity.choiceBank(this);
                break;
            case R.id.bt_save:
                submit();
                break;
        }
    }

    private void submit() {
        String cardNo = et_cardNo.getText().toString();
        String cardPeople = et_people.getText().toString();
        String id = et_id.getText().toString();
        String phone = et_phone.getText().toString();
        // The checks run in order, and only the first failure is shown. A card number must be
        // exactly 16 or 19 characters, so 17 digits fail. The ID number must be exactly 18
        // characters. The text is not trimmed, so spaces count toward these lengths.
        if (TextUtils.isEmpty(bankName)) {
            showToast("请选择银行");
        } else if (TextUtils.isEmpty(cardNo)) {
            showToast("请输入银行卡号");
        } else if (cardNo.length() != 19 && cardNo.length() != 16) {
            showToast("银行卡号输入有误");
        } else if (TextUtils.isEmpty(cardPeople)) {
            showToast("请输入持卡人");
        } else if (TextUtils.isEmpty(id)) {
            showToast("请输入身份证号");
        } else if (id.length() != 18) {
            showToast("身份证号输入有误");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (!ParamUtil.isMobileNum(phone)) {
            showToast("手机号输入有误");
        } else {
            APIParams params = new APIParams();
            // The record id is sent only when editing an existing card, so the update endpoint can
            // tell which card to change.
            if (editMode && mCard!=null){
                params.put("id", mCard.getId());
            }
            params.put("userId", Session.getInstance().getUserId());
            params.put("bankName", bankName);
            params.put("bankCarNo", cardNo);
            params.put("bankUserName", cardPeople);
            params.put("certificateNo", id);
            params.put("phone", phone);
            params.put("token", getToken());
            // editMode alone chooses the endpoint, and so it also decides whether onAdd or onEdit
            // gets the reply, since each callback is bound to one URL.
            APIManager.getInstance().doPost(editMode?"https://203.0.113.10:8090/zhilang/notOpen/userBank/updateUserBank":"https://203.0.113.10:8090/zhilang/notOpen/userBank/putUserBank", params, this);
            showProgressDialog("正在提交");
        }
    }

    @APICallback(bean = BankCardResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/userBank/putUserBank")
    public void onAdd(APIResponse resp) {
        showToast("添加成功");
        BankCardResult res = (BankCardResult) resp.getData();
        // Every added card is posted under card_add, and card_choice follows only in choice mode.
        EventBus.getDefault().post(res.getDatas(), "card_add");
        if (choiceMode) {
            EventBus.getDefault().post(res.getDatas(), "card_choice");
        }
        finish();
    }
    @APICallback(bean = BankCardResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/userBank/updateUserBank")
    public void onEdit(APIResponse resp) {
        showToast("修改成功");
        BankCardResult res = (BankCardResult) resp.getData();
        EventBus.getDefault().post(res.getDatas(), "card_edit");
        finish();
    }

    @Subcriber(tag = "choice_bank")
    public void onChoiceBank(BankListResult.Bank bank) {
        // A null bank leaves the current choice and label as they were.
        if (bank != null) {
            tv_bank.setText(bank.getBankName());
            bankName=bank.getBankName();
        }
    }
}
