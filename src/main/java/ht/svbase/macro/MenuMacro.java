/*
 * Records and replays the menu action that swaps hidden and shown parts of the model tree.
 * createHideShowExchangeMacro stores only the operator. onHandler walks down from the root model
 * and flips each model's own visibility.
 */
package ht.svbase.macro;

import ht.svbase.model.SModel;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuMacro extends Macro {

	public MenuMacro(SView mView) {
		super(mView);
		this.setName(NAME);

	}

	public static final String NAME = "Menu";
	public static final String HIDE_SHOW_EXCHANGED = "ExchangeHideShow";
	/**
	 * Looked up from the app resources when the class is initialised. UIHelper's default context
	 * must therefore exist before MenuMacro is first initialised.
	 */
	public static String MARCO_DIS_EXCHANGE_HIDESHOW = UIHelper.getDefaultContext().getResources().getString(
			ResUtil.getStringId(UIHelper.getDefaultContext(), "changeshoworhide"));

	@Override
	public boolean onHandler() {
		String paramStr = this.getParameters();
		SView mView = this.getSView();
		boolean action = false;

		try {

			JSONObject paramObj = new JSONObject(paramStr);
			String operation = paramObj.getString("Operator");

			if (operation.equals(HIDE_SHOW_EXCHANGED)) {
				showExchange(mView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns false even after the swap has run.
		return action;
	}

	private void showExchange(SView mView) {
		if (mView != null) {
			SModel rmd = mView.getRootModel();
			showExchange(mView, rmd);
		}

	}

	/**
	 * Visits sub-models before the model itself and flips each from its own current state. A
	 * hidden part inside a shown assembly therefore ends up shown while the assembly ends up
	 * hidden. The view is refreshed after every model.
	 */
	private void showExchange(SView mView, SModel rmd) {

		if (rmd.isAssemby()) {
			List<SModel> subModels = rmd.getSubModels();
			for (SModel md : subModels) {
				showExchange(mView, md);
			}

		}
		mView.setModelVisible(rmd, !rmd.isVisible(), false);
		mView.refresh();
	}

	public static MenuMacro createHideShowExchangeMacro(SView mView) {

		MenuMacro macro = null;
		if (mView != null) {
			macro = new MenuMacro(mView);
			JSONObject param = new JSONObject();
			try {

				param.put("Operator", HIDE_SHOW_EXCHANGED);
				macro.setParameters(param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(MARCO_DIS_EXCHANGE_HIDESHOW);
		}
		return macro;
	}
}
