/*
 * Builds at most two card views, each offering to turn on a feature that is off: quick charge
 * (type 0), speed protection (2) or device protection (3). getResulrCardList first adds the quick
 * charge card when that feature is off, then fills the remaining slots with random available cards
 * from pickCards. Each view's id is set to its card type, so callers can tell the cards apart.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.view.FontIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class SaveResultCards {

	/**
	 * The first context passed to getInstance is kept for every later call.
	 */
	private static SaveResultCards instance;
	private final Context context;
	// card types: 0 smart lock, 2 network speed protect, 3 device protect
	private int[] cardTypes = new int[] { 2, 3 };

	private AppSettings settings;

	private SaveResultCards(Context context) {
		this.context = context;
		settings = AppSettings.getInstance(context);
	}

	/**
	 * Collects the available types, caps cardCount at that number, and then draws random indices.
	 * A duplicate draw retries the same slot, while a draw equal to excludeCard uses up the slot
	 * with no card. For example, with 2 and 3 available, cardCount 2 and excludeCard 3, the result
	 * is [2] or empty.
	 */
	private List<Integer> pickCards(int cardCount, int excludeCard) {
		List<Integer> pickedCards = new ArrayList<Integer>();

		List<Integer> cards = new ArrayList<Integer>();
		for (int i = 0; i < cardTypes.length; i++) {
			if (isCardAvailable(cardTypes[i])) {
				cards.add(cardTypes[i]);
			}
		}

		if (cardCount > cards.size()) {
			cardCount = cards.size();
		}

		for (int i = 0; i < cardCount; i++) {

			Random random = new Random();
			int cardIndex = random.nextInt(cards.size());
			int card = cards.get(cardIndex);

			if (pickedCards.contains(card)) {
				i--;
				continue;
			}

			if (!isCardAvailable(card) || excludeCard == card) {
				continue;
			}

			pickedCards.add(card);
		}

		return pickedCards;
	}

	private boolean isQuickChargeOff() {
		return !settings.isQuickChargeOn();
	}

	/**
	 * A card is available only while its feature is off; any type not listed is never available.
	 */
	private boolean isCardAvailable(int cardType) {
		boolean available = true;
		switch (cardType) {
		case 0:
			available = isQuickChargeOff();
			break;
		case 2:
			if (settings.isNetworkProtectEnabled(context)) {
				available = false;
			}
			break;
		case 3:
			if (settings.isDeviceProtectEnabled()) {
				available = false;
			}
			break;
		default:
			available = false;
			break;
		}
		return available;
	}

	public static SaveResultCards getInstance(Context context) {
		if (instance == null) {
			instance = new SaveResultCards(context);
		}
		return instance;
	}

	/**
	 * Despite its name, includeCard is the card to leave out. A value of 0 keeps the quick charge
	 * card away, and the value is passed to pickCards as the exclusion. For example, with quick
	 * charge off and includeCard 2, the list starts as [0], and only type 3 can fill the second
	 * slot.
	 */
	public final List<View> getResulrCardList(int includeCard) {

		List<Integer> cards = new ArrayList<Integer>();

		// only show at most two cards,include smart lock card
		if (isQuickChargeOff() && includeCard != 0) {
			cards.add(0);
		}

		// Leaves one slot when the quick charge card was added, and two otherwise.
		int cardCount = 2 - cards.size();

		cards.addAll(pickCards(cardCount, includeCard));

		List<View> views = new ArrayList<View>();

		for (int i = 0; i < cards.size(); i++) {

			int cardType = cards.get(i);
			// Type 0 uses its own layout, while types 2 and 3 share one.
			int resource = R.layout.item_sava_result_card_func;
			if (cardType == 0) {
				resource = R.layout.item_sava_result_card;
			}
			View rootView = LayoutInflater.from(context).inflate(resource,
					null);

			// Callers can read the card type back with getId().
			rootView.setId(cardType);
			TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
			TextView tvText = (TextView) rootView.findViewById(R.id.tv_content);
			Button tvButton = (Button) rootView.findViewById(R.id.btn_action);
			FontIconView fontIconView = (FontIconView) rootView
					.findViewById(R.id.card_icon);

			switch (cardType) {
			case 0:
				tvTitle.setText(R.string.setting_smartlock_name);
				tvText.setText(R.string.setting_smartlock_des);
				tvButton.setText(R.string.btn_enalbe);
				fontIconView.setText(R.string.icon_quick_charge);
				fontIconView
						.setBackgroundResource(R.drawable.shape_card_yellow_round);
				break;
			case 2:
				tvTitle.setText(R.string.speed_protect);
				tvText.setText(R.string.save_result_card_speed_protect_des);
				tvButton.setText(R.string.btn_enalbe);
				fontIconView.setText(R.string.icon_attention_sheild);
				fontIconView
						.setBackgroundResource(R.drawable.shape_card_red_round);
				break;
			case 3:
				tvTitle.setText(R.string.device_protect_dialog_title);
				tvText.setText(R.string.device_protect_dialog_hint);
				tvButton.setText(R.string.btn_enalbe);
				fontIconView.setText(R.string.icon_spy_detect);
				fontIconView
						.setBackgroundResource(R.drawable.shape_card_blue_round);
				break;
			}

			views.add(rootView);
		}
		return views;
	}

}
