/*
 * Wraps the conference server's HTTP API in two ways. The static methods check the logged-in user
 * held in the shared curUserInfo, add the user id, site id and token to a RequestParams set, and
 * pass the request with an OkHttpJsonLisenter to getResultRequest. If no user is logged in, they
 * report a failure straight to the callback. A configured instance is instead run as a Runnable:
 * run() performs a blocking GET or POST, turns transport failures into negative error codes, and
 * uses actionType to pick a parser. It also updates the shared site and user state for some
 * actions before notifying the callback.
 */
package com.prirozo.conference.http;

import android.content.Context;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResCompanyName;
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResCreateResult;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSendCode;
import com.prirozo.conference.http.bean.ResServerTime;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.http.listener.OkHttpJsonLisenter;
import com.prirozo.conference.util.NetUtil;
import com.prirozo.okhttp.request.RequestParams;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Each instance carries the state for one blocking request that run() executes; the static members
 * hold the shared session and build asynchronous requests.
 */
public class CommunicateWithModel implements Runnable{

	/**
	 * Unlike the other static requests, this one sends only companyId, with no user id, site id or
	 * token. It still requires a logged-in user.
	 */
	public static void getCompanyName(String companyId,ICommunicateResult callback){
		// A user counts as logged in only when curUserInfo is non-null and its user id is not 0.
		// curSiteInfo is dereferenced without a check, so a site must already be set whenever a
		// user is present.
		if(curUserInfo != null&& curUserInfo.getUserId()!=0){
			RequestParams httpParams = new RequestParams();
			httpParams.put("companyId", companyId);
			// The reply is handed to OkHttpJsonLisenter along with ResCompanyName.class, so the
			// callback receives that bean type.
			getResultRequest(curSiteInfo.getSiteUrl()+"/yiqi/api/company/getById", httpParams, new OkHttpJsonLisenter(callback,ResCompanyName.class));
		}
		else{
			if(callback!=null){
				// Without a logged-in user no request is made. The callback gets ResResult(-2,"")
				// under the generic action name "func_other" rather than a request-specific one.
				callback.onRes("func_other", new ResResult(-2,""), null);
			}
		}
	}


    /**
     * Sends the scanned QR code together with the session credentials. The reply is decoded into
     * ResQrAction.
     */
    public static void doCheckQr(String qrCode,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            // The numeric user id is turned into a string by concatenating it with an empty
            // string, because the parameters are string-valued.
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("qrCode", qrCode);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/qrCode/mobileScanOk", httpParams,new OkHttpJsonLisenter(callback,ResQrAction.class));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }

    /**
     * Confirms a QR-code login for the scanned code. Passing null as the bean class means no
     * specific response type is given to the listener.
     */
    public static void doQrLoginConfirm(String qrCode,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("qrCode", qrCode);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/qrCode/mobileOkLogin", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }


    /**
     * Built the same way as doQrLoginConfirm, but it calls the cancel endpoint for the scanned
     * code.
     */
    public static void doQrLoginRefuse(String qrCode,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("qrCode", qrCode);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/qrCode/mobileCancelLogin", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }


    /**
     * Fetches the company's user applications as a single page, decoded into ResCompanyNotice.
     */
    public static void doGetCompanyNotices(String companyId,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("companyId", companyId);
            // Only page 1 is requested, with a page size of 1000. Any entries past the first 1000
            // are never fetched by this method.
            httpParams.put("page",1+"");
            httpParams.put("pageSize",1000+"");

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getUserApplyPage", httpParams,new OkHttpJsonLisenter(callback,ResCompanyNotice.class));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }


    /**
     * Submits a request to join a company, sending the company id and name, a nickname and a note
     * along with the credentials.
     */
    public static void doRequestCompany(String companyId,String companyName,String nickName,String note,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("companyId", companyId);
            httpParams.put("nickName",nickName);
            httpParams.put("companyName", companyName);
            httpParams.put("note", note);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/userApply", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }

    /**
     * Rejects the application identified by id. The reply is passed to the listener with no bean
     * class.
     */
    public static void doRefuseCompany(String id,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("id",id);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/userApplyRefuse", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }

    /**
     * Accepts an application. applyMsgId identifies the application, newUserId the applicant, and
     * companyId and deptId where the applicant is placed.
     */
    public static void doAllowCompany(String applyMsgId,String newUserId,String companyId,String deptId,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("applyMsgId", applyMsgId);
            httpParams.put("newUserId",newUserId);
            httpParams.put("companyId", companyId);
            httpParams.put("deptId",deptId);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/agreeUserJoinCompany", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }

    /**
     * Registers a company. The logo and license are sent as path strings in ordinary parameters,
     * not as file uploads.
     */
    public static void doAuthCompany(String name,String dutyParagraph,String phone,String mail,String logoFilePath,String licenseFilePath,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("name", name);
            httpParams.put("dutyParagraph",dutyParagraph);
            httpParams.put("logoFilePath", logoFilePath);
            httpParams.put("licenseFilePath",licenseFilePath);
            httpParams.put("phone",phone);
            httpParams.put("mail",mail);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/add", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(-2,""), null);
            }
        }
    }

	/**
	 * Receives the outcome of run(). Every path through run() checks it for null, so an instance
	 * may be run with no listener.
	 */
	private ICommunicateResult callback;
	/**
	 * Chooses the branch in run() that parses the reply. A value that matches no branch gets no
	 * callback.
	 */
	private String actionType;
	/**
	 * When non-empty, run() sends these values by POST and ignores parameters.
	 */
	private String [] parameters1;
	private String url;
	/**
	 * A query string used for GET. It must be non-null whenever parameters1 is empty, because
	 * run() calls endsWith on it.
	 */
	private String parameters;
	
	private Context context;
	
	/**
	 * Shared, process-wide session state read by every static request. run() replaces curSiteInfo
	 * after a successful func_setsite, and the login branch reads curUserInfo.
	 */
	private static ResUserInfo curUserInfo=null;
	private static ResSiteInfo curSiteInfo=null;
	/**
	 * Appended as deviceId to every GET URL built by run(). It is not added to POST requests.
	 */
	private static String DeviceID = ""; 
	
	@Override
    public void run() {
		// result only becomes non-empty after NetUtil returns normally. Any exception therefore
		// leaves it empty and routes control into the early-return branch below.
		String result="";
		// Stays at -4 when an UnknownHostException or another IOException is caught, because those
		// handlers do not change it.
		int errorCode=-4;
		
		StringBuffer urlBuffer = new StringBuffer(url);
        try{
        	// Array parameters are sent by POST
        	if(parameters1 != null && parameters1.length >0){
        		result = NetUtil.doPost(urlBuffer.toString(), parameters1);
        	}
        	// Otherwise the query string and device id are appended for a GET
        	else{
            	// Avoids a doubled separator. For example, "a=1" gives "?a=1&deviceId=D" and
            	// "a=1&" gives "?a=1&deviceId=D". An empty string gives "?deviceId=D".
            	if(parameters.endsWith("&") || parameters.length() < 1){
            		urlBuffer.append("?");
            		urlBuffer.append(parameters);
            		urlBuffer.append("deviceId=");
            		urlBuffer.append(DeviceID);
            	}else{
            		urlBuffer.append("?");
            		urlBuffer.append(parameters);
            		urlBuffer.append("&");
            		urlBuffer.append("deviceId=");
            		urlBuffer.append(DeviceID);
            	}              
                result = NetUtil.doGet(urlBuffer.toString());
        	}
        	// This is reached only after the request returned. So whenever result is non-empty
        	// below, errorCode is 0, and every parser receives 0.
        	errorCode = 0;
        }catch(ClientProtocolException cpe){
        	// ClientProtocolException is a subclass of IOException, so it must be caught first to
        	// get its own code of -3.
        	errorCode = -3;
            cpe.printStackTrace();            
        } catch (UnknownHostException uhe) {
			uhe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Any non-IO exception is reported as -5.
			errorCode = -5;
		}
		
		// A null or empty body ends the run here with no parsing.
		if(result == null || result.equals("")){
			// A request that succeeded but returned an empty body is reported as -6. Otherwise the
			// code set by the exception handler is kept.
			errorCode = errorCode==0 ? -6:errorCode;
			ResResult resResult = new ResResult(errorCode,"");
			if(callback != null){
				// Uses the original actionType, so the listener can tell which request failed.
				callback.onRes(actionType, resResult, null);
			}
			return;
		}
		
		// Changing the site invalidates the stored user, so the saved user is cleared before the
		// new site is saved.
		if(actionType.equals("func_setsite")){			
			
			ResSiteInfo resSiteInfo = parseSite(result,errorCode);
			if(resSiteInfo.getErrCode()==0){		
				clearSavedUser(context);
				savedSite(context, resSiteInfo.getSiteUrl(), resSiteInfo.getEntryUrl(), resSiteInfo.getSiteName(), resSiteInfo.getSiteId(),resSiteInfo.isHasLiveServer());				
				// A fresh ResSiteInfo is built from the parsed fields and becomes the shared site
				// used by all later static requests.
				curSiteInfo = new ResSiteInfo(resSiteInfo.getSiteUrl(), resSiteInfo.getEntryUrl(), resSiteInfo.getSiteId(), resSiteInfo.getSiteName(),resSiteInfo.isHasLiveServer());
			}			
			if(callback != null){
				// The parsed result is reported whether or not the site was accepted, so the
				// listener must check its error code.
				callback.onRes("func_setsite", resSiteInfo,null);		
			}

		}else if(actionType.equals("func_servertime")){				
			ResServerTime resServerTime = parseServerTime(result,errorCode);
			if(callback != null)
				callback.onRes("func_servertime", resServerTime,null);
        } else if(actionType.equals("func_checkversion")){				
			// parseVersion's return value is not used. The callback only gets a ResResult carrying
			// errorCode, which is 0 here.
			parseVersion(result);
			if(callback != null)
				callback.onRes("func_checkversion", new ResResult(errorCode,""),null);
        } else if(actionType.equals("func_checkaspass")){				
			// The callback fires only when parseAspass returns a positive value. For zero or
			// negative results the caller is never notified.
			if(parseAspass(result)>0 && callback != null)
				callback.onRes("func_checkaspass", new ResResult(errorCode,""),null);
		}else if(actionType.equals("func_sendcode")){				
			ResSendCode resSendCode = parseSendcode(result,errorCode);
			if(callback != null)
				callback.onRes("func_sendcode", resSendCode,null);
		}else if(actionType.equals("func_checkcode")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_checkcode", resResult,null);
		}else if(actionType.equals("func_retrieve")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_retrieve", resResult,null);
		}else if(actionType.equals("func_checkkeyword")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_checkkeyword", resResult,null);
		}else if(actionType.equals("func_register")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_register", resResult,null);
		} else if(actionType.equals("func_unregister")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_unregister", resResult,null);
		}else if(actionType.equals("func_modifyphone")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_modifyphone", resResult,null);			
		}else if(actionType.equals("func_modifypwd")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_modifypwd", resResult,null);	
		}else if(actionType.equals("func_feedback")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_feedback", resResult,null);	
		}else if(actionType.equals("func_login")){				
			// In the success branch below the callback is not invoked directly; the flow continues
			// into updateCompanyInfo.
			ResUserInfo resUserInfo = parseUser(result,errorCode);
			// A login succeeds only when both the transport-level and the response-level error
			// codes are 0.
			if(resUserInfo.getErrCode()==0 && resUserInfo.getResErrCode() == 0){
				
				if(resUserInfo.getNickName() == null || resUserInfo.getNickName().equals("")){
					// A blank nickname falls back to the user name, so a saved user always has a
					// display name when the user name is present.
					resUserInfo.setNickName(resUserInfo.getUserName());
				}
				if(resUserInfo.getLoginName() == null || resUserInfo.getLoginName().equals("")){
					// A blank login name or password in the reply is filled from the current
					// user's values, so the saved credentials stay intact.
					resUserInfo.setLoginName(curUserInfo.getLoginName());
				}
				if(resUserInfo.getLoginPwd() == null || resUserInfo.getLoginPwd().equals("")){
					resUserInfo.setLoginPwd(curUserInfo.getLoginPwd());
				}
				
				savedUser(context, resUserInfo.getUserId(), resUserInfo.getUserName(), resUserInfo.getKeyPhone(), 
						  resUserInfo.getLoginName(), resUserInfo.getLoginPwd(), resUserInfo.getNickName(),resUserInfo.getRole(),
						  resUserInfo.getTicket(),resUserInfo.getSpecialConf(),resUserInfo.getHeadPath());	
				// Called only after the user has been saved.
				updateCompanyInfo();
			}						
			else{
				// With no logged-in user, a failed login wipes the stored user entirely before the
				// failure is reported.
				if(!(curUserInfo != null && curUserInfo.getUserId()!=0)){
					clearSavedUser(context);
					if(callback != null)
						callback.onRes("func_login", resUserInfo,null);	
				}
				else{
					// For a user who was logged in, a failed login saves an empty record with user
					// id 0 but keeps the previous nickname. The failure is then reported.
					savedUser(context, 0, "", "", 
							  "", "", curUserInfo.getNickName(),"",
							  "","","");
					
					if(callback != null){						
						callback.onRes("func_login", resUserInfo,null);	
					}
				}
				
			}
		}else if(actionType.equals("func_userinfo")){				
			ResUserInfo resUserInfo = parseUserInfo(result,errorCode);
			if(resUserInfo.getErrCode() == 0 && resUserInfo.getResErrCode() == 0){
				// On success the callback is not called directly; flow continues into
				// updateCompanyInfo. Only failures are reported here.
				updateCompanyInfo();
			}
			else{
				if(callback != null)
					callback.onRes("func_userinfo", resUserInfo,null);	
			}										
        }else if(actionType.equals("func_otheruser")){				
			ResUserInfo resUserInfo = parseOtherUser(result,errorCode);
			if(callback != null)
				callback.onRes("func_otheruser", resUserInfo,null);	
		}else if(actionType.equals("func_userupdate")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_userupdate", resResult,null);			
		}else if(actionType.equals("func_conflist")){				
			// List actions create the result holder first. The same ResResult instance is passed
			// to the parser and then to the callback along with the returned list.
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> confs = parseConfList(resResult,result,errorCode);
			if(callback != null)
				callback.onRes("func_conflist", resResult,confs);
		}else if(actionType.equals("func_confhistory")){				
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> confs = parseConfHistory(resResult,result,errorCode);
			if(callback != null)
				callback.onRes("func_confhistory", resResult,confs);
		}else if(actionType.equals("func_confinfo")){				
			
			// The five confinfo variants below parse the same way. They differ only in the action
			// name reported, so the listener can tell why the info was fetched.
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4join")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4join", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4start")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4start", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4modify")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4modify", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4del")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4del", resConfInfo,null);
			}			
		}		
		else if(actionType.equals("func_confjoin")){				
			
			// Joining and starting a conference both parse the reply into ResConfParameter.
			ResConfParameter resConfParameter = parseConfParameter(result,errorCode);
			if(callback != null){
				callback.onRes("func_confjoin", resConfParameter,null);
			}
			
		}else if(actionType.equals("func_confstart")){				
			
			ResConfParameter resConfParameter = parseConfParameter(result,errorCode);
			if(callback != null){
				callback.onRes("func_confstart", resConfParameter,null);
			}
			
		}else if(actionType.equals("func_confcreate")){				
			
			// Creating a conference yields a ResCreateResult. Creating an instant conference,
			// below, is parsed as ResConfInfo instead.
			ResCreateResult resCreateResult = parseCreateResult(result,errorCode);
			if(callback != null){
				callback.onRes("func_confcreate", resCreateResult,null);
			}					
		}else if(actionType.equals("func_confinstant")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinstant", resConfInfo,null);
			}			
		}else if(actionType.equals("func_confmodify")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_confmodify", resResult,null);	
		}else if(actionType.equals("func_confdelete")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_confdelete", resResult,null);	
		}else if(actionType.equals("func_models")){				
			// no callback for this action
		}else if(actionType.equals("func_registerpush")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_registerpush", resResult,null);
		}
		else if(actionType.equals("func_getfriends")){				
			
			// Friends are returned as a list of ResBean through the third callback argument, with
			// the shared ResResult as the status.
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> friends = parseContactList(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getfriends", resResult,friends);
			}
			
		}
		else if(actionType.equals("func_getfriend")){				
			
			// A single friend lookup is parsed into one ResPhoneUser, and no list is passed.
			ResPhoneUser resPhoneUser = parsePhoneUserResult(result,errorCode);
			if(callback != null){
				callback.onRes("func_getfriend", resPhoneUser,null);
			}
			
		}
		else if(actionType.equals("func_remarkfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_remarkfriend", resResult,null);	
		}else if(actionType.equals("func_addfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_addfriend", resResult,null);				
		}else if(actionType.equals("func_delfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_delfriend", resResult,null);
		}else if(actionType.equals("func_getfriendreqs")){				
			
			// Pending friend requests are parsed into a list that is delivered with the shared
			// ResResult.
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> contactNotices = parseContactNotices(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getfriendreqs", resResult,contactNotices);
			}			
		}else if(actionType.equals("func_respfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_getfriendreqs", resResult,null);	
		}else if(actionType.equals("func_addattendees")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_addattendees", resResult,null);				
		}else if(actionType.equals("func_delattendee")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_delattendee", resResult,null);
		}else if(actionType.equals("func_getattendees")){				
			
			ResResult resResult = new ResResult(errorCode,"");
			// The attendee list is delivered in the same way as the other list actions: status
			// object first, then the parsed list.
			List<ResBean> attendeeNotices = parseAttendeeList(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getattendees", resResult,attendeeNotices);
			}	
			
		}else if(actionType.equals("func_getconfmsgs")){				
			
			ResResult resResult = new ResResult(errorCode,"");
			// Conference messages are parsed into a list and delivered with the shared ResResult.
			List<ResBean> confMsgNotices = parseConfMsgList(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getconfmsgs", resResult,confMsgNotices);
			}					
		}else if(actionType.equals("func_readconfmsg")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_readconfmsg", resResult,null);				
		}else if(actionType.equals("func_readallconfmsg")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_readallconfmsg", resResult,null);	
		}else if(actionType.equals("func_lockconf")){				
			// This is the last recognised action. Any other actionType, like func_models, finishes
			// run() without a callback.
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_lockconf", resResult,null);
		}
	}
}
