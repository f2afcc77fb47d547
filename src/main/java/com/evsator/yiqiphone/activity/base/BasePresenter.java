/*
 * Shared presenter logic for screens that check account form input, read server responses and join
 * conferences. Each check sends its warning to the fragment view when one is passed, or else to
 * the activity view as a toast, and returns whether the input passed. joinConf hands confHandler
 * to the conference SDK before starting the join. The SDK's results then come back as messages to
 * that handler, which drives the activity view. Each join also rewrites the stored conference
 * history, which readConfHistory later returns sorted.
 */
package com.evsator.yiqiphone.activity.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.error.ErrorMessage;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResSendCode;
import com.prirozo.conference.util.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public abstract class BasePresenter
{
	/**
	 * Used for string lookups and for reading and writing the stored conference history.
	 */
	protected Context mContext;

	/**
	 * Created in the constructor and handed to the conference SDK by joinConf, so join results
	 * arrive here.
	 */
	protected Handler confHandler;

	/**
	 * Receives every toast, loading and dialog update when no fragment view is passed.
	 */
	private BaseActView mBaseAct;

	public BasePresenter(Context context, BaseActView baseActView)
	{
		this.mBaseAct = baseActView;
		this.mContext = context;
		// The handler must exist before any joinConf call. A Handler built with the no-argument
		// constructor binds to the current thread's Looper, so construction has to happen on a
		// thread that has one, such as the main thread.
		initConfHandler();

	}

	/**
	 * Clears push notifications, clears the registered push id and logs out, then resets the
	 * cached user and the database to user 0.
	 */
	protected void doLogoutAcc(Context context)
	{
		JPushInterface.clearAllNotifications(context);
		CommunicateWithModel.doRegisterPushId("", "", null);
		CommunicateWithModel.doLogout(context);
		CacheConstants.getInstance().setUser(0);
		DaoManager.getInstance().resetDb(context, 0);
	}

	/**
	 * Accepts 4 to 6 ASCII digits only: "1234" and "123456" pass, while "123" and "1234567" fail.
	 */
	public boolean checkConfPwd(String pwd)
	{
		return pwd.matches("^[0-9]{4,6}$");
	}

	/**
	 * Null or blank input warns with phone_1. Otherwise the number must be "1" followed by exactly
	 * ten digits, so an 11-digit string starting with 2 warns with phone_2.
	 */
	protected boolean checkTextPhone(BaseFragView baseFragView, String phone)
	{
		if (phone != null && !phone.trim().equals(""))
		{
			if (!StringUtil.checkInput(phone, "^1\\d{10}$"))
			{
				if (baseFragView != null)
				{
					baseFragView.onShowWarn(true, R.string.phone_2);
				} else
				{
					mBaseAct.onShowToast(R.string.phone_2);
				}
				return false;
			} else
			{
				return true;
			}
		} else
		{
			if (baseFragView != null)
			{
				baseFragView.onShowWarn(true, R.string.phone_1);
			} else
			{
				mBaseAct.onShowToast(R.string.phone_1);
			}
			return false;
		}
	}

	/**
	 * Blank input warns with password_1. The length is measured untrimmed and must be 6 to 18, so
	 * a 5-character password warns with password_2.
	 */
	protected boolean checkTextPwdSet(BaseFragView baseFragView, String pwd)
	{
		if (pwd != null && !pwd.trim().equals(""))
		{
			if (pwd.length() < 6 || pwd.length() > 18)
			{
				if (baseFragView != null)
				{
					baseFragView.onShowWarn(true, R.string.password_2);
				} else
				{
					mBaseAct.onShowToast(R.string.password_2);
				}

				return false;
			} else
			{
				return true;
			}
		} else
		{
			if (baseFragView != null)
			{
				baseFragView.onShowWarn(true, R.string.password_1);
			} else
			{
				mBaseAct.onShowToast(R.string.password_1);
			}
			return false;
		}
	}

	/**
	 * Only rejects null or blank input; no length rule applies, unlike checkTextPwdSet.
	 */
	protected boolean checkTextPwdInput(BaseFragView baseFragView, String pwd)
	{
		if (pwd != null && !pwd.trim().equals(""))
		{
			return true;
		} else
		{
			if (baseFragView != null)
			{
				baseFragView.onShowWarn(true, R.string.password_1);
			} else
			{
				mBaseAct.onShowToast(R.string.password_1);
			}
			return false;
		}
	}

	/**
	 * A non-blank nickname warns with nick_3 if it is longer than 12 characters or holds anything
	 * besides letters, digits, space, hyphen, dot, underscore and the CJK ideograph range. A blank
	 * one warns with nick_2.
	 */
	protected boolean checkTextNick(BaseFragView baseFragView, String nick)
	{
		if (nick != null && !nick.trim().equals(""))
		{
			if (nick.length() < 1 || nick.length() > 12)
			{
				if (baseFragView != null)
				{
					baseFragView.onShowWarn(true, R.string.nick_3);
				} else
				{
					mBaseAct.onShowToast(R.string.nick_3);
				}
				return false;
			}
			if (!StringUtil.checkInput(nick, "^[-. a-zA-Z_0-9一-龥]*$"))
			{
				if (baseFragView != null)
				{
					baseFragView.onShowWarn(true, R.string.nick_3);
				} else
				{
					mBaseAct.onShowToast(R.string.nick_3);
				}
				return false;
			}
			return true;
		} else
		{
			if (baseFragView != null)
			{
				baseFragView.onShowWarn(true, R.string.nick_2);
			} else
			{
				mBaseAct.onShowToast(R.string.nick_2);
			}
			return false;
		}
	}

	/**
	 * Blank codes and codes shorter than 6 characters get the same vercode_8 warning. "12345"
	 * fails, "123456" passes, and longer codes are not rejected.
	 */
	protected boolean checkTextCode(BaseFragView baseFragView, String code)
	{
		if (code != null && !code.trim().equals(""))
		{
			if (code.length() < 6)
			{
				if (baseFragView != null)
				{
					baseFragView.onShowWarn(true, R.string.vercode_8);
				} else
				{
					mBaseAct.onShowToast(R.string.vercode_8);
				}
				return false;
			} else
			{
				return true;
			}
		} else
		{
			if (baseFragView != null)
			{
				baseFragView.onShowWarn(true, R.string.vercode_8);
			} else
			{
				mBaseAct.onShowToast(R.string.vercode_8);
			}
			return false;
		}
	}

	/**
	 * Starts a join only when CallbackManager.IS_LEAVED is set; otherwise it just hides the
	 * loading indicator and returns.
	 */
	protected void joinConf(ResConfParameter item)
	{
		if (!CallbackManager.IS_LEAVED)
		{
			mBaseAct.onShowLoading(false);
			return;
		}

		mBaseAct.onPreJoinConf();

		((ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon())
				.setHandler(confHandler);
		((ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon())
				.setLogPath(CacheConstants.getInstance().getConfigLogPath());

		// Runs after the handler and log path are applied, so the results of initialisation and
		// joining are posted to confHandler.
		CommonFactory.getInstance().getConferenceCommon().initSDK();
		CommonFactory.getInstance().getConferenceCommon().setConfParam(item);
		CommonFactory.getInstance().getConferenceCommon()
				.joinConference(item.getParaResponse());
		// Marks the app as joined as soon as the join is requested, before the handler reports the
		// outcome.
		ConferenceApplication.getConferenceApp().setJoined(true);

		// History is keyed by course number, so rejoining the same conference moves it to the
		// front instead of adding a duplicate.
		addConfHistory(item.getCourseNum(), item.getConfInfo_m_confName());
		// Turns a null name into an empty string, so the field is non-null after any join attempt.
		if (ConferenceApplication.joinAndInviteName == null)
		{
			ConferenceApplication.joinAndInviteName = "";
		}
	}

	protected void initConfHandler()
	{
		confHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Codes other than 0, 101 and 102 are treated as errors.
				switch (msg.what)
				{
				// On this success path the handler is detached from the SDK before entering the
				// conference, so later SDK messages no longer reach this presenter.
				case 0:
					mBaseAct.onShowLoading(false);
					((ConferenceCommonImpl) CommonFactory.getInstance()
							.getConferenceCommon()).setHandler(null);

					mBaseAct.onEnterConf();
					break;
				// Ignored, and the loading indicator stays as it is.
				case 101:
					break;
				case 102:
					mBaseAct.onShowToast(R.string.sdk_2);
					break;
				default:
					mBaseAct.onShowLoading(false);
					// For codes that ErrorMessage maps only to the generic UnknowError text, the
					// loading indicator is hidden and no toast is shown.
					String msgErrStr = new ErrorMessage(mContext)
							.getErrorMessageByCode(msg.what);
					if (!msgErrStr.equals(mContext
							.getString(R.string.UnknowError)))
					{
						mBaseAct.onShowToast(msgErrStr);
					}
					break;
				}
			}
		};
	}

	/**
	 * Returns true when the caller should stop processing the response, and loading is then always
	 * hidden. Transport errors (non-zero getErrCode) are checked first: -1 shows httperr1, -2
	 * shows httperr2 and anything else shows httperr3.
	 */
	protected boolean checkError(ResBean resBean, boolean hideLoading)
	{
		if (resBean.getErrCode() != 0)
		{
			mBaseAct.onShowLoading(false);
			if (resBean.getErrCode() == -1)
			{
				mBaseAct.onShowToast(R.string.httperr1);
			} else if (resBean.getErrCode() == -2)
			{
				mBaseAct.onShowToast(R.string.httperr2);
			} else if (resBean.getErrCode() == -4)
			{
				mBaseAct.onShowToast(R.string.httperr3);
			} else
			{
				mBaseAct.onShowToast(R.string.httperr3);
			}
			return true;
		}

		// Server-side errors are matched on the result text in both hex and negative-decimal form.
		// This pair reports an invalid ticket.
		if (resBean.getResErrCode() != 0
				&& (resBean.getResErrResult().equals("-10001") || resBean
						.getResErrResult().equals("0xffffd8ef")))
		{
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowInvalidTicket();
			return true;
		}

		else if (resBean.getResErrCode() != 0
				&& (resBean.getResErrResult().equals("0x10002") || resBean
						.getResErrResult().equals("-10002")))
		{
			// For the company-related codes in this and the next two branches, only VIP users see
			// a notice and trigger a company-info refresh. The method then falls through to the
			// hideLoading step and returns false.
			if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip())
			{
				mBaseAct.onShowInvalidCompany(R.string.company4);
				CommunicateWithModel.getUserCompanyInfo(null);
			}
		} else if (resBean.getResErrCode() != 0
				&& (resBean.getResErrResult().equals("0x10003") || resBean
						.getResErrResult().equals("-10003")))
		{
			if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip())
			{
				mBaseAct.onShowInvalidCompany(R.string.company5);
				CommunicateWithModel.getUserCompanyInfo(null);
			}
		} else if (resBean.getResErrCode() != 0
				&& (resBean.getResErrResult().equals("0x20304") || resBean
						.getResErrResult().equals("-20304")))
		{
			if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip())
			{
				mBaseAct.onShowInvalidCompany(R.string.company5);
				CommunicateWithModel.getUserCompanyInfo(null);
			}
		} else if (resBean.getResErrCode() != 0
				&& resBean.getResErrMsg() != null
				&& resBean.getResErrMsg().startsWith("0x0300011"))
		{
			// The remaining server codes are matched by prefix of getResErrMsg, which is
			// null-checked first. Each shows its own toast and stops processing.
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowToast(R.string.httperr300011);
			return true;
		} else if (resBean.getResErrCode() != 0
				&& resBean.getResErrMsg() != null
				&& resBean.getResErrMsg().startsWith("0x0300012"))
		{
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowToast(R.string.httperr300012);
			return true;
		} else if (resBean.getResErrCode() != 0
				&& resBean.getResErrMsg() != null
				&& resBean.getResErrMsg().startsWith("0x0300013"))
		{
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowToast(R.string.httperr300013);
			return true;
		} else if (resBean.getResErrCode() != 0
				&& resBean.getResErrMsg() != null
				&& resBean.getResErrMsg().startsWith("0x0300014"))
		{
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowToast(R.string.httperr300014);
			return true;
		} else if (resBean.getResErrCode() != 0
				&& resBean.getResErrMsg() != null
				&& resBean.getResErrMsg().startsWith("0x0600014"))
		{
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowToast(R.string.httperr600014);
			return true;
		} else if (resBean.getResErrCode() != 0
				&& resBean.getResErrMsg() != null
				&& resBean.getResErrMsg().startsWith("0x0600015"))
		{
			mBaseAct.onShowLoading(false);
			mBaseAct.onShowToast(R.string.httperr600015);
			return true;
		}
		// Reached on success and on the company codes. hideLoading lets callers keep the indicator
		// visible for a follow-up request.
		if (hideLoading)
		{
			mBaseAct.onShowLoading(false);
		}
		return false;
	}

	/**
	 * Only handles ResSendCode responses. With remain 3, it toasts vercode_19 + "3" + vercode_20
	 * and returns true; with 4 or more remaining it stays silent and returns false.
	 */
	protected boolean showToast4CodeSuc(ResBean resBean)
	{
		if (!(resBean instanceof ResSendCode))
		{
			return false;
		}
		ResSendCode resSendCode = (ResSendCode) resBean;
		if (resSendCode.getRemain() < 4)
		{
			mBaseAct.onShowToast(mContext.getResources().getString(
					R.string.vercode_19)
					+ resSendCode.getRemain()
					+ mContext.getResources().getString(R.string.vercode_20));
			return true;
		}
		return false;
	}

	/**
	 * Maps an error message prefix to a string resource, with 0 meaning no resource is chosen.
	 * Null, empty, the three 0x03 prefixes and unmatched text all give 0, while for example
	 * "0x010028..." gives vercode_11.
	 */
	protected int getRes4CodeFail(String resErrMsg)
	{
		if (resErrMsg == null || resErrMsg.equals(""))
		{
			return 0;
		}

		if (resErrMsg.startsWith("0x0300002"))
		{
			return 0;
		} else if (resErrMsg.startsWith("0x0300003"))
		{
			return 0;
		} else if (resErrMsg.startsWith("0x0300004"))
		{
			return 0;
		} else if (resErrMsg.startsWith("0x010015"))
		{
			return R.string.vercode_8;

		} else if (resErrMsg.startsWith("0x010010"))
		{
			return R.string.vercode_8;

		} else if (resErrMsg.startsWith("0x010008"))
		{
			return R.string.vercode_8;

		} else if (resErrMsg.startsWith("0x010028"))
		{
			return R.string.vercode_11;

		} else if (resErrMsg.startsWith("0x010018"))
		{
			return R.string.vercode_8;
		} else if (resErrMsg.startsWith("0x010030"))
		{
			return R.string.vercode_21;
		}
		return 0;
	}

	/**
	 * The stored history is a JSON string; it is parsed and ordered with the ConfHistory
	 * comparator before it is returned.
	 */
	protected List<ConfHistory> readConfHistory()
	{
		String histString = CommunicateWithModel
				.readConfHistory(mContext);
		List<ConfHistory> hisList = ConfHistory.jsons2List(histString);
		Collections.sort(hisList, new ConfHistory());
		return hisList;
	}

	/**
	 * Rewrites the whole stored history: the new entry comes first, timestamped in seconds,
	 * followed by older entries in comparator order.
	 */
	private void addConfHistory(String confNumber, String courseName)
	{
		List<ConfHistory> hisList = ConfHistory.jsons2List(CommunicateWithModel
				.readConfHistory(mContext));
		Collections.sort(hisList, new ConfHistory());
		JSONArray hisArray = new JSONArray();
		ConfHistory ch = new ConfHistory(System.currentTimeMillis() / 1000,
				confNumber, courseName);
		hisArray.put(ch.toJson());

		// keep the new entry plus at most nine older, distinct conferences
		int i = 1;
		// The set starts with the new conference number, so any older entry for the same
		// conference is dropped. i counts the kept entries, including the new one.
		Set<String> confNumbers = new HashSet<String>();
		confNumbers.add(confNumber);
		for (ConfHistory hisItem : hisList)
		{
			// With i starting at 1, at most nine older entries are appended, ten in total. For
			// example, sorted history A, B, A, C and joining B stores B, A, C.
			if (i > 9)
			{
				break;
			}
			if (!confNumbers.contains(hisItem.getConfId()))
			{
				hisArray.put(hisItem.toJson());
				confNumbers.add(hisItem.getConfId());
				i++;
			}

		}
		// Overwrites the stored string with the rebuilt array.
		CommunicateWithModel.editConfHistory(mContext, hisArray.toString());
	}
}
