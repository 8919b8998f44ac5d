/*
 * Shows the user's bank cards in a swipeable list, filled by a POST that sends the token and user
 * id, and works either as a manager (a row tap opens the edit form) or as a picker (a row tap
 * posts the card under "card_choice" and closes). Server replies reach the APICallback methods
 * whose URL matches the request. Cards added or edited on the card form arrive as event-bus
 * messages that update the adapter in place. A delete from the swipe menu triggers a full reload,
 * and the adapter is created empty before the first load so that every callback has a list to
 * fill.
 */
package com.elralio.framework.ui.mine.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elralio.framework.beans.BankCardListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyBankCardsActivity extends BaseActivity {

	/**
	 * Starts management mode: no "choice" extra is set, so onActivityCreate reads the default
	 * false; NEW_TASK is added because starting an activity from a non-Activity context requires
	 * it.
	 */
	public static void manageCard(Context context) {
		Intent it = new Intent(context, MyBankCardsActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}

	/**
	 * Starts picker mode by setting the "choice" extra to true.
	 */
	public static void choiceCard(Context context) {
		Intent it = new Intent(context, MyBankCardsActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("choice", true);
		context.startActivity(it);
	}

	/**
	 * Read once from the intent; it picks the title, decides what a row tap does, and is passed on
	 * to the add-card screen.
	 */
	private boolean choiceMode;
	private ListView lv_cards;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_bank_cards;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		choiceMode = getIntent().getBooleanExtra("choice", false);
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		if (choiceMode) {
			getTitleBar().setCenterShow("选择银行卡");
		} else {
			getTitleBar().setCenterShow("我的银行卡");
		}
		lv_cards = (ListView) findViewById(R.id.lv_cards);
		// The footer is added before setAdapter below, which older ListView versions require for
		// footer views.
		initAddCardButton();
		// Null data gives an empty list until onGetList replaces its contents.
		cardAdapter = new CardAdapter(this, null);
		lv_cards.setAdapter(cardAdapter);
		loadData();
	}

	private CardAdapter cardAdapter;

	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		// The reply is delivered to onGetList, the callback on this activity whose annotation URL
		// matches.
		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/userBank/getUserBankList", params, this);
		showProgressDialog();
	}

	@APICallback(bean = BankCardListResult.class, url = "https://203.0.113.10:8090/app/notOpen/userBank/getUserBankList")
	public void onGetList(APIResponse resp) {
		BankCardListResult res = (BankCardListResult) resp.getData();
		// replaceAll swaps the whole list, so reloading after a delete never duplicates rows.
		cardAdapter.replaceAll(res.getDatas().getRows());
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/app/notOpen/userBank/deleteUserBank")
	public void onDelete(APIResponse resp) {
		// After a delete the list is fetched again rather than the row being removed locally.
		loadData();
	}

	@Override
	public void onApiCompleted() {
	}

	private void initAddCardButton() {
		View bt_add = View.inflate(this, R.layout.view_add_card_bt, null);
		lv_cards.addFooterView(bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// choiceMode is forwarded so that the add screen knows whether the card is being
				// picked.
				AddBankCardActivity.addBankCard(MyBankCardsActivity.this,
						choiceMode);
			}
		});

	}

	@Subcriber(tag = "card_add")
	public void onCardAdd(BankCardListResult.BankCard card) {
		// Appends the card to the end of the list without asking the server again.
		cardAdapter.add(card);
	}

	@Subcriber(tag = "card_edit")
	public void onCardEdit(BankCardListResult.BankCard card) {
		cardAdapter.onEdit(card);
	}

	@Subcriber(tag = "card_choice")
	public void onCardChoice(BankCardListResult.BankCard card) {
		// Closes the picker once a card has been chosen; a row tap in choice mode also finishes
		// directly.
		finish();
	}

	class CardAdapter extends KsfcBaseSwipeAdapter<BankCardListResult.BankCard> {

		public CardAdapter(Context context, List<BankCardListResult.BankCard> data) {
			super(context, R.layout.item_bank_card, data);
		}

		/**
		 * Finds the card by id and copies the five editable fields onto the existing object, so
		 * the row keeps its position; if no id matches, nothing changes.
		 */
		public void onEdit(BankCardListResult.BankCard card) {
			List<BankCardListResult.BankCard> dataList = getDataList();
			for (BankCardListResult.BankCard bankCard : dataList) {
				if (bankCard.getId().equals(card.getId())) {
					bankCard.setBankCarNo(card.getBankCarNo());
					bankCard.setBankName(card.getBankName());
					bankCard.setUserName(card.getUserName());
					bankCard.setCertificateNo(card.getCertificateNo());
					bankCard.setPhone(card.getPhone());
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// The id of the SwipeLayout inside item_bank_card, which the swipe base adapter
			// drives.
			return R.id.swipe;
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final BankCardListResult.BankCard data, SwipeLayout swipeLayout) {
			View root = helper.getView(R.id.swipe);
			// Only position 0 gets a 10dp top margin. Copying the old params into
			// LinearLayout.LayoutParams lets the else branch cast them safely when this view is
			// recycled for a later row.
			if (helper.getPosition() == 0) {
				ViewGroup.LayoutParams oldLp = root.getLayoutParams();
				LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(
						oldLp);
				newLp.topMargin = WidgetUtil.dip2px(10);
				root.setLayoutParams(newLp);
			} else {// 复用的第一行去掉上边距
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
				lp.topMargin = 0;
				root.setLayoutParams(lp);
			}

			View bank_card_rl = helper.getView(R.id.bank_card_rl);
			GradientDrawable myGrad = (GradientDrawable) bank_card_rl
					.getBackground();
			// The row background is a GradientDrawable, so setColor recolours the shape from the
			// layout while keeping its outline.
			myGrad.setColor(Color.parseColor("#ED5564"));
			bank_card_rl.setBackground(myGrad);

			// Shows only the last four characters, e.g. "6222020200001234" gives "1234".
			String lastFour = data.getBankCarNo().substring(
					data.getBankCarNo().length() - 4,
					data.getBankCarNo().length());
			helper.setText(R.id.bank_name, data.getBankName());
			helper.setText(R.id.bank_card_num, lastFour);
			// ll_menu is the action revealed by swiping. It posts a delete carrying this card's
			// id, and the reply goes to onDelete, which reloads the list.
			helper.setOnClickListener(R.id.ll_menu, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					APIParams params = new APIParams();
					params.put("token", getToken());
					params.put("userBankId", data.getId());
					APIManager.getInstance().doPost(
							"https://203.0.113.10:8090/app/notOpen/userBank/deleteUserBank",
							params, MyBankCardsActivity.this);
					showProgressDialog();
				}
			});
			// A tap on the whole row either returns the card to the caller (choice mode) or opens
			// the form prefilled for editing.
			helper.getView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vv) {
					if (choiceMode) {
						EventBus.getDefault().post(data, "card_choice");
						finish();
					} else {
						AddBankCardActivity.editBankCard(
								MyBankCardsActivity.this, data);
					}
				}
			});
		}
	}

}
