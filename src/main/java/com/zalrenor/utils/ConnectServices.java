/*
 * Wraps each server call the app makes: login, verification codes, registration, profile edits,
 * OSS credentials, the school circle feed and its comments, school, college and special lookups,
 * addresses, friend requests and friends. Each public method builds a GET or a form POST, enqueues
 * it, and in the callback turns the JSON reply into one Message for the caller's Handler, for list
 * replies with an ArrayList of beans as obj. postServerGood, postServerAddBrowse and
 * postServerPushId take no Handler and only print the reply. Login, getServerOSS and getServer
 * write shared fields in Const before sending, so a handler can read them when the success value
 * arrives. Form POSTs other than login, code and register also send token, sign and timeStamp, all
 * prepared by the caller.
 */
package com.zalrenor.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrenor.bean.AddFriendsMsg;
import com.zalrenor.bean.AddressMsg;
import com.zalrenor.bean.AgreeFriendsMsg;
import com.zalrenor.bean.ApproveMsg;
import com.zalrenor.bean.CollegeMsg;
import com.zalrenor.bean.ConmentLikes;
import com.zalrenor.bean.ConmentMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.MyFriendsMsg;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.bean.SchoolMsg;
import com.zalrenor.bean.SpecialMsg;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each send one HTTP request with OkHttp and report the outcome to the
 * caller's Handler as a Message. The server's JSON reply carries a string "code". Each method maps
 * the codes it knows to its own Message.what values and sends 48 for any other code, including a
 * missing one, because the local code then stays "". A transport failure sends 16. A non-2xx
 * response or an empty body sends nothing at all, so callers get no message in those cases.
 * Callbacks run on an OkHttp worker thread, and sendToTarget hands the message to the Handler's
 * own thread. Each callback keeps its outgoing message in its own msg_ field, so requests that
 * complete at once on different threads never share one.
 */
public class ConnectServices {

	// get请求
	public static void getServer(String url, final Handler handler) {

		// Each call builds a new OkHttpClient with no builder settings, so requests here share no
		// connection pool, timeouts or interceptors and run with OkHttp's defaults. The same
		// pattern repeats in every method below.
		OkHttpClient okHttpClient = new OkHttpClient();

		// The url is used exactly as given. This GET adds no parameters, so any query string must
		// already be part of it.
		Request request = new Request.Builder().url(url).get().build();
		Call call = okHttpClient.newCall(request);
		// enqueue returns at once and the method returns void, so the caller learns the outcome
		// only from the Message that reaches its handler later.
		call.enqueue(new Callback() {
			Message msg_;

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// Only a 2xx response goes on to read the body. For any other status the method
				// returns from the callback with nothing sent.
				if (response.isSuccessful()) {
					// string() reads the whole body into memory and consumes it, so the reply can
					// be read only once; every later step works on this copy.
					String json = response.body().string();
					String code = "";
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);

							// has guards getString, which throws JSONException on a missing key.
							// Without this check a reply lacking code would end in the catch and
							// give 324 instead of 48.
							if (jsonObject.has("code"))
								code = jsonObject.getString("code");

							// The what values belong to this method alone: W002 gives 256, S200
							// gives 273 and W003 gives 290. Login maps W003 to 19 and the code and
							// register requests map it to 35, so a handler must know which request
							// it started before it reads what.
							if ("W002".equals(code)) {
								msg_ = handler.obtainMessage(256);
							} else if ("S200".equals(code)) {
								// ServicePub is written to Const before the 273 message is
								// obtained and sent, so the handler can read the new value as soon
								// as 273 arrives. A reply without ServicePub sets it to the empty
								// string rather than keeping the value from an earlier call.
								Const.ServicePub = jsonObject.has("ServicePub") ? jsonObject
										.getString("ServicePub") : "";
								msg_ = handler
										.obtainMessage(273);
							} else if ("W003".equals(code)){
								msg_ = handler.obtainMessage(290);
							} else {
								msg_ = handler.obtainMessage(48);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Any body that new JSONObject cannot parse lands here, for example
							// plain text or a JSON array. This method reports 324 for that case,
							// while the other methods in this class report 23.
							msg_ = handler.obtainMessage(324);
						}
						// Every branch of the chain and the catch assign msg_, so one message is
						// sent per parsed reply. An exception other than JSONException would leave
						// the callback before this send.
						msg_.sendToTarget();
					}
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				// A failed connection, a timeout or a cancelled call all end here and give the
				// same 16; the IOException itself is not passed to the handler.
				msg_ = handler.obtainMessage(16);
				msg_.sendToTarget();
			}
		});
	}

	// 登陆
	public static void postServer(String url, final Handler handler,
			String phone, String psw, String cpukey, String ims) {

		OkHttpClient okHttpClient = new OkHttpClient();

		// The phone argument is sent under the key username and cpukey under the key cpubkey.
		// devType is the fixed string 2, here and in every other form body in this class.
		RequestBody  body = new FormBody.Builder().add("username", phone)
				.add("password", psw).add("cpubkey", cpukey).add("ims", ims).add("devType","2").build();
		// The form body makes this a POST with the form URL-encoded content type that FormBody
		// sets.
		Request request = new Request.Builder().url(url).post(body).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			Message msg_;

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// As in every method, a non-2xx status sends no message, so a login screen waiting
				// for 22 or an error value gets no reply in that case.
				if (response.isSuccessful()) {
					String json = response.body().string();
					String code = "";
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);

							if (jsonObject.has("code"))
								code = jsonObject.getString("code");

							// The error codes map to 17 to 21 in this order: W005 17, W007 18,
							// W003 19, W004 20, W006 21. S200 gives 22 only after the user state
							// below has been stored.
							if ("W005".equals(code)) {
								msg_ = handler.obtainMessage(17);
							} else if ("W007".equals(code)) {
								msg_ = handler.obtainMessage(18);
							} else if ("W003".equals(code)) {
								msg_ = handler.obtainMessage(19);
							} else if ("W004".equals(code)) {
								msg_ = handler.obtainMessage(20);
							} else if ("W006".equals(code)) {
								msg_ = handler.obtainMessage(21);
							} else if ("S200".equals(code)) {
								// data is read as a string and parsed again into its own object. A
								// reply with S200 but no data key yields new JSONObject of the
								// empty string, which throws JSONException and gives 23 before any
								// user field is touched.
								JSONObject data = new JSONObject(jsonObject
										.has("data") ? jsonObject
										.getString("data") : "");

								// approveMsg is replaced with a fresh object before any of its
								// fields are set, so school fields from an earlier login never
								// carry over. Const.user_msg is not replaced; only its setters
								// run, so it must already exist, or the NullPointerException is
								// caught below as 23.
								Const.approveMsg = new ApproveMsg();	
								// Each optional string falls back to the empty string when its key
								// is absent, so a reply without, for example, avatar clears the
								// stored avatar rather than leaving the old one in place.
								Const.user_msg.setGold(data.has("gold") ? data.getString("gold")
										:"");
								// The salt is passed through Coder.decryptBASE64 and then
								// RSAUtils.decryptByPrivateKey with Const.own_pri, so the client's
								// private key must be set before login starts. Gold is already
								// stored when this runs; if the decrypt throws, gold keeps its new
								// value while every later field keeps its old one.
								byte[] des_salt = RSAUtils
										.decryptByPrivateKey(Coder
												.decryptBASE64(data.has("salt") ? data
														.getString("salt") : ""),
												Const.own_pri);
								// new String uses the platform default charset to turn the
								// decrypted bytes into the stored salt text.
								Const.user_msg.setSalt(new String(des_salt));
								
								Const.user_msg.setBalance(data.has("balance") ? data
										.getString("balance") : "");
								// sex and id come in as strings and are parsed to int; when a key
								// is absent the string 0 is parsed, so both default to 0.
								Const.user_msg.setSex(Integer.parseInt(data
										.has("sex") ? data.getString("sex") : "0"));
								Const.user_msg.setPhonenumber(data.has("phonenumber") ? data
										.getString("phonenumber") : "");
								// The server's id is stored through setSer_id, apart from any
								// local id the user object may hold.
								Const.user_msg.setSer_id(Integer.parseInt(data
										.has("id") ? data.getString("id") : "0"));
								Const.user_msg.setFriends(data.has("friends") ? data
										.getString("friends") : "");
								Const.user_msg.setUsername(data.has("username") ? data
										.getString("username") : "");
								// The token from the reply replaces the stored one on every
								// successful login, and an absent token stores the empty string.
								Const.user_msg.setToken(data.has("token") ? data
										.getString("token") : "");
								Const.user_msg.setSignature(data
										.has("signature") ? data
										.getString("signature") : "");
								Const.user_msg.setPush_id(data.has("push_id") ? data
										.getString("push_id") : "");
								Const.user_msg.setNick(data.has("nick") ? data
										.getString("nick") : "");
								Const.user_msg.setMitoken(data.has("mitoken") ? data
										.getString("mitoken") : "");
								Const.user_msg.setAccid(data.has("accid") ? data
										.getString("accid") : "");
								Const.user_msg.setAvatar(data.has("avatar") ? data
										.getString("avatar") : "");
								// The approve fields are filled from sid, scid and scpid, and
								// studentid is stored through setSchool_id; the names sname,
								// scname and scpname are kept beside them.
								Const.approveMsg.setSchool(data.has("sid") ? data
										.getString("sid") : "");
								Const.approveMsg
										.setCollege(data.has("scid") ? data
												.getString("scid") : "");
								Const.approveMsg.setSpecial(data.has("scpid") ? data
										.getString("scpid") : "");
								Const.approveMsg
										.setSchool_id(data.has("studentid") ? data
												.getString("studentid") : "");
								Const.approveMsg
										.setScpname(data.has("scpname") ? data
												.getString("scpname") : "");
								Const.approveMsg.setSname(data.has("sname") ? data
										.getString("sname") : "");
								Const.approveMsg
										.setScname(data.has("scname") ? data
												.getString("scname") : "");
								
								// 22 is obtained only after every field above has been stored, so
								// the handler sees the full user_msg and approveMsg. A failure
								// partway through gives 23 instead and leaves the fields stored
								// before it with their new values.
								msg_ = handler.obtainMessage(22);
							} else {
								msg_ = handler.obtainMessage(48);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not JSON, a data value that is not a JSON object, or
							// an S200 reply without data all give 23 through this path.
							msg_ = handler.obtainMessage(23);
						}catch (Exception e) {
							e.printStackTrace();
							// A sex or id that is no integer, or a salt that fails to decrypt, is
							// a bad reply too.
							msg_ = handler.obtainMessage(23);
						}
						// One message is sent per parsed reply: one of 17 to 23, or 48 for any
						// other code.
						msg_.sendToTarget();
					}
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure during login gives the same 16 as every other method, so the
				// handler cannot tell which request failed from what alone.
				msg_ = handler.obtainMessage(16);
				msg_.sendToTarget();
			}
		});
	}
	
	// 发送验证码
		public static void postServerCode(String url, final Handler handler,
				String phone, String ims) {

			OkHttpClient okHttpClient = new OkHttpClient();

			// Only username, ims and devType are sent; this form carries no token, sign or
			// timeStamp.
			RequestBody body = new FormBody.Builder().add("username", phone)
					.add("ims", ims).add("devType","2").build();
			Request request = new Request.Builder().url(url).post(body).build();
			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				Message msg_;

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						String json = response.body().string();
						String code = "";
						if (!TextUtils.isEmpty(json)) {

							try {
								JSONObject jsonObject = new JSONObject(json);

								if (jsonObject.has("code"))
									code = jsonObject.getString("code");

								// W900 gives 529 and S200 gives 546; W003, W004 and W001 give 35,
								// 36 and 37. postServerRegister uses the same five values for the
								// same five codes.
								if ("W900".equals(code)) {
									msg_ = handler
											.obtainMessage(529);
								} else if ("S200".equals(code)) {
									msg_ = handler
											.obtainMessage(546);
								} else if ("W003".equals(code)) {
									msg_ = handler
											.obtainMessage(35);
								} else if ("W004".equals(code)) {
									msg_ = handler
											.obtainMessage(36);		
								} else if ("W001".equals(code)) {
									msg_ = handler.obtainMessage(37);
								} else {
									msg_ = handler.obtainMessage(48);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// A body that is not JSON gives 23, the same value login uses for
								// a bad reply.
								msg_ = handler.obtainMessage(23);
							}
							msg_.sendToTarget();
						}
					}

				}

				@Override
				public void onFailure(Call call, IOException e) {
					msg_ = handler.obtainMessage(16);
					msg_.sendToTarget();
				}
			});
		}
		
	// 注册
		public static void postServerRegister(String url, final Handler handler,
				String phone, String psw, String code,String ims) {

			OkHttpClient okHttpClient = new OkHttpClient();

			// The code parameter is the value sent under the key code. The callback declares its
			// own local code for the reply, so inside onResponse the name refers only to the
			// server's code, never to this parameter.
			RequestBody body = new FormBody.Builder().add("username", phone)
					.add("password", psw).add("code", code).add("ims", ims).add("devType","2").build();
			Request request = new Request.Builder().url(url).post(body).build();
			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				Message msg_;

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						String json = response.body().string();
						String code = "";
						if (!TextUtils.isEmpty(json)) {

							try {
								JSONObject jsonObject = new JSONObject(json);

								if (jsonObject.has("code"))
									code = jsonObject.getString("code");

								// The first five codes map exactly as in postServerCode, and W008,
								// W010, W011 and W005 add 38, 39, 40 and 41. A reply of W005
								// therefore gives 41 here but 17 in login.
								if ("W900".equals(code)) {
									msg_ = handler
											.obtainMessage(529);
								} else if ("S200".equals(code)) {
									msg_ = handler
											.obtainMessage(546);
								} else if ("W003".equals(code)) {
									msg_ = handler
											.obtainMessage(35);
								} else if ("W004".equals(code)) {
									msg_ = handler
											.obtainMessage(36);
								} else if ("W001".equals(code)) {
									msg_ = handler.obtainMessage(37);
								} else if ("W008".equals(code)) {
									msg_ = handler
											.obtainMessage(38);
								}	else if ("W010".equals(code)) {
									msg_ = handler
											.obtainMessage(39);
								}else if ("W011".equals(code)) {
									msg_ = handler
											.obtainMessage(40);
								}else if ("W005".equals(code)) {
									msg_ = handler
											.obtainMessage(41);
								} else {
									msg_ = handler.obtainMessage(48);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// As in the code request, a body that is not JSON gives 23 and no
								// other detail.
								msg_ = handler.obtainMessage(23);
							}
							msg_.sendToTarget();
						}
					}

				}

				@Override
				public void onFailure(Call call, IOException e) {
					msg_ = handler.obtainMessage(16);
					msg_.sendToTarget();
				}
			});
		}
		
		// 修改昵称
				public static void postServerModifyNick(String url, final Handler handler,
						String nick,String sign, String taken,String timeStamp) {

					OkHttpClient okHttpClient = new OkHttpClient();

					// The taken argument goes out under the key token. sign and timeStamp are
					// passed through unchanged; this method does not compute or check them.
					RequestBody body = new FormBody.Builder().add("nick", nick)
							.add("token", taken).add("sign", sign).add("timeStamp", timeStamp)
							.add("devType","2").build();
					Request request = new Request.Builder().url(url).post(body).build();
					Call call = okHttpClient.newCall(request);
					call.enqueue(new Callback() {
						Message msg_;

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							if (response.isSuccessful()) {
								String json = response.body().string();
								String code = "";
								if (!TextUtils.isEmpty(json)) {

									try {
										JSONObject jsonObject = new JSONObject(json);
										System.out.println("-------"+json);
										if (jsonObject.has("code"))
											code = jsonObject.getString("code");

										// W014 gives 769, W013 770, W012 771, S200 772, W900 773,
										// W015 774 and W001 775. Most methods below reuse this
										// table or a subset of it, and a few put their own value
										// in place of 772 for success.
										if ("W014".equals(code)) {
											msg_ = handler
													.obtainMessage(769);
										} else if ("W013".equals(code)) {
											msg_ = handler
													.obtainMessage(770);
										} else if ("W012".equals(code)) {
											msg_ = handler
													.obtainMessage(771);
										} else if ("S200".equals(code)) {
											msg_ = handler
													.obtainMessage(772);
										} else if ("W900".equals(code)) {
											msg_ = handler
													.obtainMessage(773);
										} else if ("W015".equals(code)) {
											msg_ = handler.obtainMessage(774);
										} else if ("W001".equals(code)) {
											msg_ = handler
													.obtainMessage(775);
										} else {
											msg_ = handler.obtainMessage(48);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										// Non-JSON bodies give 23 here and in every method that
										// follows which has a handler.
										msg_ = handler.obtainMessage(23);
									}
									msg_.sendToTarget();
								}
							}

						}

						@Override
						public void onFailure(Call call, IOException e) {
							msg_ = handler.obtainMessage(16);
							msg_.sendToTarget();
						}
					});
				}
				
				// 修改个性签名
				public static void postServerModifySign(String url, final Handler handler,
						String person_sign,String sign, String taken,String timeStamp) {

					OkHttpClient okHttpClient = new OkHttpClient();

					// The user's new text is sent under signature, while the sign argument carries
					// the request signature; the two strings are easy to swap because both are
					// plain String parameters.
					RequestBody body = new FormBody.Builder().add("signature", person_sign)
							.add("token", taken).add("timeStamp", timeStamp).add("sign",sign)
							.add("devType","2").build();
					Request request = new Request.Builder().url(url).post(body).build();
					Call call = okHttpClient.newCall(request);
					call.enqueue(new Callback() {
						Message msg_;

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							if (response.isSuccessful()) {
								String json = response.body().string();
								String code = "";
								if (!TextUtils.isEmpty(json)) {

									try {
										JSONObject jsonObject = new JSONObject(json);

										if (jsonObject.has("code"))
											code = jsonObject.getString("code");
										System.out.println("rrr======="+json);
										// The table is the same as in postServerModifyNick, so 772
										// alone does not tell a shared handler whether the nick or
										// the signature changed.
										if ("W014".equals(code)) {
											msg_ = handler
													.obtainMessage(769);
										} else if ("W013".equals(code)) {
											msg_ = handler
													.obtainMessage(770);
										} else if ("W012".equals(code)) {
											msg_ = handler
													.obtainMessage(771);
										} else if ("S200".equals(code)) {
											msg_ = handler
													.obtainMessage(772);
										} else if ("W900".equals(code)) {
											msg_ = handler
													.obtainMessage(773);
										} else if ("W015".equals(code)) {
											msg_ = handler.obtainMessage(774);
										} else if ("W001".equals(code)) {
											msg_ = handler
													.obtainMessage(775);
										} else {
											msg_ = handler.obtainMessage(48);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										msg_ = handler.obtainMessage(23);
									}
									msg_.sendToTarget();
								}
							}

						}

						@Override
						public void onFailure(Call call, IOException e) {
							msg_ = handler.obtainMessage(16);
							msg_.sendToTarget();
						}
					});
				}
				
				// oss
				public static void postServerOSS(String url, final Handler handler,
					    String sign, String taken,String timeStamp) {
	
						OkHttpClient okHttpClient = new OkHttpClient();
	
						// Only token, timeStamp, sign and devType are sent. Nothing from this
						// reply is written to Const; the keys are stored only by getServerOSS.
						RequestBody body = new FormBody.Builder()
								.add("token", taken).add("timeStamp", timeStamp)
								.add("sign", sign).add("devType","2").build();
						Request request = new Request.Builder().url(url).post(body).build();
						Call call = okHttpClient.newCall(request);
						call.enqueue(new Callback() {
							Message msg_;

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								if (response.isSuccessful()) {
									String json = response.body().string();
									String code = "";
									if (!TextUtils.isEmpty(json)) {

										try {
											JSONObject jsonObject = new JSONObject(json);

											if (jsonObject.has("code"))
												code = jsonObject.getString("code");
											System.out.println("oss--------"+json);
											// This table has no W900 or W001 entry, so those two
											// codes give 48 here while other methods map them to
											// 773 and 775.
											if ("W014".equals(code)) {
												msg_ = handler
														.obtainMessage(769);
											} else if ("W013".equals(code)) {
												msg_ = handler
														.obtainMessage(770);
											} else if ("W012".equals(code)) {
												msg_ = handler
														.obtainMessage(771);
											} else if ("S200".equals(code)) {
												msg_ = handler
														.obtainMessage(772);
												if (jsonObject.has("data"))
													jsonObject.getString("data");

											} else if ("W015".equals(code)) {
												msg_ = handler.obtainMessage(774);
											} else {
												msg_ = handler.obtainMessage(48);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											msg_ = handler.obtainMessage(23);
										}
										msg_.sendToTarget();
									}
								}

							}

							@Override
							public void onFailure(Call call, IOException e) {
								msg_ = handler.obtainMessage(16);
								msg_.sendToTarget();
							}
						});
					}
				
				// Get_oss
				public static void getServerOSS(String url, final Handler handler) {
		
							OkHttpClient okHttpClient = new OkHttpClient();
							// A plain GET with no body, so any token the server needs must already
							// be in the url.
							Request request = new Request.Builder().url(url).get().build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												// The error codes W014, W013, W012 and W015 give
												// 769, 770, 771 and 774 as in the other token
												// methods.
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													// 772 is obtained before the keys are read, but it
													// is sent only at the end. Any exception below
													// overwrites msg_ with 23 and the obtained 772 is
													// never sent.
													msg_ = handler
															.obtainMessage(772);
													
													// An S200 reply without data gives new JSONObject of
													// the empty string, which throws JSONException and
													// gives 23 before any key is written.
													String oss_msg = jsonObject.has("data") ? jsonObject.getString("data") : "";
													JSONObject data = new JSONObject(oss_msg);
													// AccessKeyId and AccessKeySecret are written to
													// Const before the token is decrypted. If the
													// decrypt throws, Const holds the new id and secret
													// beside the SecurityToken from an earlier call.
													Const.accessKeyId = data.has("AccessKeyId") ? data.getString("AccessKeyId") : "";
													Const.accessKeySecret = data.has("AccessKeySecret") ? data.getString("AccessKeySecret") : "";
													
													// As with the login salt, turning the token into
													// text needs Const.own_pri to be set before this
													// request is made.
													String se_token = data.has("SecurityToken") ? data.getString("SecurityToken") : "";
													// The token comes encrypted with the client's public key.
													Const.SecurityToken = new String(RSAUtils.decryptByPrivateKey(Coder.decryptBASE64(se_token), Const.own_pri));
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												} else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}catch (Exception e) {
												e.printStackTrace();
												// The token was not stored: no 772.
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
		
			// 修改头像
			public static void postServerModifyHead(String url, final Handler handler,
				    String img_url,String sign, String taken,String timeStamp) {

					OkHttpClient okHttpClient = new OkHttpClient();

					// img_url is sent under imgUrl. Only that string travels in this form; no file
					// data is part of the request.
					RequestBody body = new FormBody.Builder().add("imgUrl", img_url)
							.add("token", taken).add("timeStamp", timeStamp)
							.add("sign", sign).add("devType","2").build();
					Request request = new Request.Builder().url(url).post(body).build();
					Call call = okHttpClient.newCall(request);
					call.enqueue(new Callback() {
						Message msg_;

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							if (response.isSuccessful()) {
								String json = response.body().string();
								String code = "";
								if (!TextUtils.isEmpty(json)) {

									try {
										JSONObject jsonObject = new JSONObject(json);

										if (jsonObject.has("code"))
											code = jsonObject.getString("code");
										System.out.println("headUrl--------==" + json);
										// W014, W013 and W012 give 769, 770 and 771 as in the
										// other token methods.
										if ("W014".equals(code)) {
											msg_ = handler
													.obtainMessage(769);
										} else if ("W013".equals(code)) {
											msg_ = handler
													.obtainMessage(770);
										} else if ("W012".equals(code)) {
											msg_ = handler
													.obtainMessage(771);
										} else if ("S200".equals(code)) {
											msg_ = handler
													.obtainMessage(777);
										} else if ("W900".equals(code)) {
											msg_ = handler
													.obtainMessage(773);
										} else if ("W015".equals(code)) {
											msg_ = handler.obtainMessage(774);
										} else if ("W001".equals(code)) {
											msg_ = handler
													.obtainMessage(775);
										} else if ("W016".equals(code)) {
											msg_ = handler
													.obtainMessage(776);
										} else {
											msg_ = handler.obtainMessage(48);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										// A body that cannot be parsed gives 23, with no list or
										// other object attached.
										msg_ = handler.obtainMessage(23);
									}
									msg_.sendToTarget();
								}
							}

						}

						@Override
						public void onFailure(Call call, IOException e) {
							msg_ = handler.obtainMessage(16);
							msg_.sendToTarget();
						}
					});
				}
		
		// 校园圈列表
		public static void postServerGetCircleSchool(String url, final Handler handler,
			     String dtimeStamp, String pageSize,String uid,String sign, String taken,String timeStamp) {
	
				OkHttpClient okHttpClient = new OkHttpClient();
	
				// dtimeStamp and pageSize are plain strings in the form, so the caller formats the
				// numbers before calling; uid is passed the same way.
				RequestBody body = new FormBody.Builder().add("dtimeStamp", dtimeStamp)
						.add("pageSize", pageSize).add("uid", uid)
						.add("token", taken).add("timeStamp", timeStamp)
						.add("sign", sign).add("devType","2").build();
				Request request = new Request.Builder().url(url).post(body).build();
				Call call = okHttpClient.newCall(request);
				call.enqueue(new Callback() {
					Message msg_;

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						if (response.isSuccessful()) {
							String json = response.body().string();
							String code = "";
							if (!TextUtils.isEmpty(json)) {

								try {
									JSONObject jsonObject = new JSONObject(json);

									if (jsonObject.has("code"))
										code = jsonObject.getString("code");
									System.out.println("school_circle-------"+json);
									if ("W014".equals(code)) {
										msg_ = handler
												.obtainMessage(769);
									} else if ("W013".equals(code)) {
										msg_ = handler
												.obtainMessage(770);
									} else if ("W012".equals(code)) {
										msg_ = handler
												.obtainMessage(771);
									} else if ("S200".equals(code)) {
										msg_ = handler
												.obtainMessage(772);
									
									} else if ("W015".equals(code)) {
										msg_ = handler.obtainMessage(774);
									} else {
										msg_ = handler.obtainMessage(48);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									msg_ = handler.obtainMessage(23);
								}
								msg_.sendToTarget();
							}
						}

					}

					@Override
					public void onFailure(Call call, IOException e) {
						msg_ = handler.obtainMessage(16);
						msg_.sendToTarget();
					}
				});
			}
		
		// 删除校园圈
		public static void postServerDeleteCircleSchool(String url, final Handler handler,
				String uid, String cid, String sign, String taken,
				String timeStamp) {

			OkHttpClient okHttpClient = new OkHttpClient();

			// uid and cid go in as strings next to the token fields; this method does not check
			// that either is non-empty.
			RequestBody body = new FormBody.Builder().add("uid", uid)
					.add("cid", cid).add("token", taken)
					.add("timeStamp", timeStamp).add("sign", sign)
					.add("devType", "2").build();
			Request request = new Request.Builder().url(url).post(body).build();
			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				Message msg_;

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						String json = response.body().string();
						String code = "";
						if (!TextUtils.isEmpty(json)) {

							try {
								JSONObject jsonObject = new JSONObject(json);

								if (jsonObject.has("code"))
									code = jsonObject.getString("code");
								System.out
										.println("delete_circle-------" + json);
								if ("W014".equals(code)) {
									msg_ = handler.obtainMessage(769);
								} else if ("W013".equals(code)) {
									msg_ = handler
											.obtainMessage(770);
								} else if ("W012".equals(code)) {
									msg_ = handler.obtainMessage(771);
								} else if ("S200".equals(code)) {
									msg_ = handler
											.obtainMessage(784);

								} else if ("W015".equals(code)) {
									msg_ = handler.obtainMessage(774);
								} else {
									msg_ = handler.obtainMessage(48);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								msg_ = handler.obtainMessage(23);
							}
							msg_.sendToTarget();
						}
					}

				}

				@Override
				public void onFailure(Call call, IOException e) {
					msg_ = handler.obtainMessage(16);
					msg_.sendToTarget();
				}
			});
		}
		
		// Get校园圈列表
		public static void getServerGetCircleSchool(String url, final Handler handler) {
	
					OkHttpClient okHttpClient = new OkHttpClient();
					// The feed is fetched by GET, so the paging values and token must already be
					// encoded in the url.
					Request request = new Request.Builder().url(url).get().build();
					Call call = okHttpClient.newCall(request);
					call.enqueue(new Callback() {
						Message msg_;

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							if (response.isSuccessful()) {
								String json = response.body().string();
								String code = "";
								if (!TextUtils.isEmpty(json)) {

									try {
										JSONObject jsonObject = new JSONObject(json);

										if (jsonObject.has("code"))
											code = jsonObject.getString("code");
										System.out.println("school_circle-------"+json);
										if ("W014".equals(code)) {
											msg_ = handler
													.obtainMessage(769);
										} else if ("W013".equals(code)) {
											msg_ = handler
													.obtainMessage(770);
										} else if ("W012".equals(code)) {
											msg_ = handler
													.obtainMessage(771);
										} else if ("S200".equals(code)) {
											String circle_msg = jsonObject.has("data") ? jsonObject.getString("data") : "";
											System.out.println("data--------"+circle_msg);
											
											// The array is taken from a fresh parse of the whole
											// body. A data key that is absent or not an array
											// throws JSONException, and the handler gets 23
											// instead of an empty list.
											JSONArray array_circle = new JSONObject(json).getJSONArray("data");
											ArrayList<SchoolCircleMsg> list_school=new ArrayList<SchoolCircleMsg>();
											// Posts are read in array order and added to
											// list_school in that same order, so index i of the
											// result matches index i of data.
											for(int i=0;i < array_circle.length();i++){
												SchoolCircleMsg school_msg = new SchoolCircleMsg();
												JSONObject obj_cir = array_circle.getJSONObject(i);	
												
												// Every post field is read with getInt, getString or
												// getLong and no has check, so one missing or
												// wrongly typed key in any single post rejects the
												// whole reply with 23. For example, ten posts where
												// only the last lacks share_num give 23 and no list.
												school_msg.setCid(obj_cir.getInt("cid"));
												school_msg.setUid(obj_cir.getInt("uid"));
												// The ctime key is stored through setCreatTime.
												school_msg.setCreatTime(obj_cir.getString("ctime"));
												school_msg.setState(obj_cir.getInt("state"));
												school_msg.setBrowses(obj_cir.getInt("browses"));
												school_msg.setLike(obj_cir.getInt("like"));
												school_msg.setComment(obj_cir.getInt("comment"));
												school_msg.setContent(obj_cir.getString("content"));
												school_msg.setAnnex(obj_cir.getString("annex"));
												school_msg.setCaddress(obj_cir.getString("caddress"));
												school_msg.setCtail(obj_cir.getString("ctail"));
												school_msg.setSchoolName(obj_cir.getString("schoolname"));
												// timeStamp is read with getLong, so values beyond
												// the int range still fit.
												school_msg.setTimeStamp(obj_cir.getLong("timeStamp"));
												school_msg.setShare_num(obj_cir.getInt("share_num"));
												school_msg.setIncecode(obj_cir.getInt("incecode"));
												school_msg.setSl_sid(obj_cir.getString("sl_sid"));
												school_msg.setSex(obj_cir.getInt("sex"));
												school_msg.setNick(obj_cir.getString("nick"));
												school_msg.setAvatar(obj_cir.getString("avatar"));	
												school_msg.setLikeTime(obj_cir.getString("likeTime"));
												
												// Comments for this post are gathered in their own
												// list, which is attached below with
												// setArrayList_con.
												ArrayList<ConmentMsg> list_con_com = new ArrayList<ConmentMsg>();
												// The post is turned back into a string and parsed
												// again to reach comments; a post without a comments
												// array throws JSONException and the whole reply
												// gives 23.
												JSONArray array_con = new JSONObject(array_circle.get(i).toString()).getJSONArray("comments");			
												// Comments keep their array order. Each one needs
												// every key read below, ints and longs included.
												for(int k=0;k<array_con.length();k++ ){
													JSONObject obj_con = array_con.getJSONObject(k);
													ConmentMsg con_msg =new ConmentMsg();							
													con_msg.setDcid(obj_con.getInt("dcid"));
													con_msg.setCid(obj_con.getInt("cid"));
													con_msg.setUid(obj_con.getInt("uid"));
													con_msg.setDctime(obj_con.getString("dctime"));
													// ctimeStamp is read with getLong, like the post's
													// own timeStamp.
													con_msg.setCtimeStamp(obj_con.getLong("ctimeStamp"));
													con_msg.setDcontent(obj_con.getString("dcontent"));
													con_msg.setDannex(obj_con.getString("dannex"));
													con_msg.setIsreply(obj_con.getInt("isreply"));
													// reply_dcid is read as an int for every comment,
													// including ones whose isreply shows no reply, so
													// the server must send it on each comment.
													con_msg.setReply_dcid(obj_con.getInt("reply_dcid"));
													con_msg.setState(obj_con.getInt("state"));
													con_msg.setType(obj_con.getInt("type"));
													con_msg.setU_nick(obj_con.getString("u_nick"));
													con_msg.setU_avatar(obj_con.getString("u_avatar"));
													con_msg.setReply_nick(obj_con.getString("reply_nick"));
													con_msg.setReply_avatar(obj_con.getString("reply_avatar"));
													
													list_con_com.add(con_msg);
												}
												
												// Likes are gathered the same way and attached below
												// with setArrayList_likes.
												ArrayList<ConmentLikes> list_con_likes=new ArrayList<ConmentLikes>();
												// A post without a likes array throws JSONException
												// here, which gives 23 like a post without comments.
												JSONArray array_like = new JSONObject(array_circle.get(i).toString()).getJSONArray("likes");
												for(int j=0;j<array_like.length();j++){
													JSONObject obj_like = array_like.getJSONObject(j);
													ConmentLikes con_likes = new ConmentLikes();						
													con_likes.setLid(obj_like.getInt("lid"));
													con_likes.setCid(obj_like.getInt("cid"));
													con_likes.setUid(obj_like.getInt("uid"));
													con_likes.setCreatTime(obj_like.getString("ctime"));
													con_likes.setState(obj_like.getInt("state"));
													con_likes.setType(obj_like.getInt("type"));
													// The nick key of a like is stored through setNice.
													con_likes.setNice(obj_like.getString("nick"));
													con_likes.setAvatar(obj_like.getString("avatar"));
													// ltimeStamp is read with getLong.
													con_likes.setLtimeStamp(obj_like.getLong("ltimeStamp"));
													
													list_con_likes.add(con_likes);
												}
												// Both lists are set on every post, even when empty,
												// so a post with no comments or likes carries empty
												// lists rather than null.
												school_msg.setArrayList_likes(list_con_likes);
												school_msg.setArrayList_con(list_con_com);
												
												list_school.add(school_msg);
											}
											
											// The list travels as obj of 772 and the handler must
											// cast it to ArrayList of SchoolCircleMsg. A data
											// array of two posts, the first with three comments
											// and no likes, gives a two-item list whose first item
											// holds three comments and an empty likes list.
											msg_ = handler.obtainMessage(772,list_school);

										} else if ("W015".equals(code)) {
											msg_ = handler.obtainMessage(774);
										} else {
											msg_ = handler.obtainMessage(48);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										// A bad body, or any post, comment or like that breaks the
										// rules above, gives 23 and the posts parsed before it are
										// dropped.
										msg_ = handler.obtainMessage(23);
									}
									msg_.sendToTarget();
								}
							}

						}

						@Override
						public void onFailure(Call call, IOException e) {
							msg_ = handler.obtainMessage(16);
							msg_.sendToTarget();
						}
					});
				}
		
			// post获取认证
		public static void postServerApprove(String url, final Handler handler,
				    String sid, String scid,String scpid,String studentid,String sex,String sign, String taken,String timeStamp) {
			
						OkHttpClient okHttpClient = new OkHttpClient();
			
						// sid, scid, scpid and studentid use the same keys login reads back into
						// Const.approveMsg, but this method does not update approveMsg when the
						// server accepts them.
						RequestBody body = new FormBody.Builder().add("sid", sid)
								.add("scid", scid).add("scpid", scpid).add("studentid", studentid).add("sex", sex)
								.add("token", taken).add("timeStamp", timeStamp)
								.add("sign", sign).add("devType","2").build();
						Request request = new Request.Builder().url(url).post(body).build();
						Call call = okHttpClient.newCall(request);
						call.enqueue(new Callback() {
							Message msg_;

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								if (response.isSuccessful()) {
									String json = response.body().string();
									String code = "";
									if (!TextUtils.isEmpty(json)) {

										try {
											JSONObject jsonObject = new JSONObject(json);

											if (jsonObject.has("code"))
												code = jsonObject.getString("code");
											System.out.println("approve-------="+json);
											// Same table as postServerModifyNick, success 772.
											if ("W014".equals(code)) {
												msg_ = handler
														.obtainMessage(769);
											} else if ("W013".equals(code)) {
												msg_ = handler
														.obtainMessage(770);
											} else if ("W012".equals(code)) {
												msg_ = handler
														.obtainMessage(771);
											} else if ("S200".equals(code)) {
												msg_ = handler
														.obtainMessage(772);
											} else if ("W015".equals(code)) {
												msg_ = handler.obtainMessage(774);
											} else if ("W900".equals(code)) {
												msg_ = handler
														.obtainMessage(773);
											} else if ("W001".equals(code)) {
												msg_ = handler
														.obtainMessage(775);
											} else {
												msg_ = handler.obtainMessage(48);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											msg_ = handler.obtainMessage(23);
										}
										msg_.sendToTarget();
									}
								}

							}

							@Override
							public void onFailure(Call call, IOException e) {
								msg_ = handler.obtainMessage(16);
								msg_.sendToTarget();
							}
						});
					}
		
		// 获取学校
			public static void getServerSchool(String url, final Handler handler) {
		
						OkHttpClient okHttpClient = new OkHttpClient();
			
						// The school list is fetched by GET with everything the server needs
						// already in the url.
						Request request = new Request.Builder().url(url).get().build();
						Call call = okHttpClient.newCall(request);
						call.enqueue(new Callback() {
							Message msg_;

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								if (response.isSuccessful()) {
									String json = response.body().string();
									String code = "";
									if (!TextUtils.isEmpty(json)) {

										try {
											JSONObject jsonObject = new JSONObject(json);

											if (jsonObject.has("code"))
												code = jsonObject.getString("code");
											System.out.println("school------="+json);
											if ("W014".equals(code)) {
												msg_ = handler
														.obtainMessage(769);
											} else if ("W013".equals(code)) {
												msg_ = handler
														.obtainMessage(770);
											} else if ("W012".equals(code)) {
												msg_ = handler
														.obtainMessage(771);
											} else if ("S200".equals(code)) {
												// On S200, data must be an array; a missing or
												// non-array data throws JSONException and gives 23.
												JSONArray array_school = new JSONObject(json).getJSONArray("data");
												
												ArrayList<SchoolMsg> school = new ArrayList<SchoolMsg>();
												for(int i=0;i<array_school.length();i++){
													SchoolMsg mg = new SchoolMsg();
													JSONObject obj = array_school.getJSONObject(i);
													
													// Each school field is read with getString and no
													// has check, so one incomplete entry gives 23 and no
													// list. org.json's getString also returns numbers as
													// text, so numeric ids still arrive as strings.
													mg.setSid(obj.getString("sid"));
													mg.setSname(obj.getString("sname"));
													mg.setSaddress(obj.getString("saddress"));
													mg.setScode(obj.getString("scode"));
													mg.setSzipcode(obj.getString("szipcode"));
													
													school.add(mg);
												}
												
												// The list is obj of 772. An empty data array gives
												// an empty list with 772, not 48.
												msg_ = handler.obtainMessage(772,school);
												
											} else if ("W015".equals(code)) {
												msg_ = handler.obtainMessage(774);
											} else {
												msg_ = handler.obtainMessage(48);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											msg_ = handler.obtainMessage(23);
										}
										msg_.sendToTarget();
									}
								}

							}

							@Override
							public void onFailure(Call call, IOException e) {
								msg_ = handler.obtainMessage(16);
								msg_.sendToTarget();
							}
						});
					}
			
			// 获取学院
				public static void getServerCollege(String url, final Handler handler) {
			
							OkHttpClient okHttpClient = new OkHttpClient();
				
							Request request = new Request.Builder().url(url).get().build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												System.out.println("college------="+json);
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													// Same shape as the school list. Each college entry
													// keeps the sid it was listed with next to its own
													// scid, scname and scaddress, all required.
													JSONArray array_coolege = new JSONObject(json).getJSONArray("data");
													
													ArrayList<CollegeMsg> coolege = new ArrayList<CollegeMsg>();
													for(int i=0;i<array_coolege.length();i++){
														CollegeMsg mg = new CollegeMsg();
														JSONObject obj = array_coolege.getJSONObject(i);
														
														mg.setSid(obj.getString("sid"));
														mg.setScid(obj.getString("scid"));
														mg.setScname(obj.getString("scname"));
														mg.setScaddress(obj.getString("scaddress"));
														
														coolege.add(mg);
													}
													
													// 772 with the college list as obj; an empty array
													// gives an empty list.
													msg_ = handler.obtainMessage(772,coolege);
													
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												} else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
				
				// 获取专业
					public static void getServerSpecial(String url, final Handler handler) {
				
								OkHttpClient okHttpClient = new OkHttpClient();
					
								Request request = new Request.Builder().url(url).get().build();
								Call call = okHttpClient.newCall(request);
								call.enqueue(new Callback() {
									Message msg_;

									@Override
									public void onResponse(Call call, Response response)
											throws IOException {
										if (response.isSuccessful()) {
											String json = response.body().string();
											String code = "";
											if (!TextUtils.isEmpty(json)) {

												try {
													JSONObject jsonObject = new JSONObject(json);

													if (jsonObject.has("code"))
														code = jsonObject.getString("code");
													System.out.println("special------="+json);
													if ("W014".equals(code)) {
														msg_ = handler
																.obtainMessage(769);
													} else if ("W013".equals(code)) {
														msg_ = handler
																.obtainMessage(770);
													} else if ("W012".equals(code)) {
														msg_ = handler
																.obtainMessage(771);
													} else if ("S200".equals(code)) {
														// Each special entry needs sid, scid, scpid,
														// scpaddress and scpname, all read as strings
														// without has checks.
														JSONArray array_special = new JSONObject(json).getJSONArray("data");
														
														ArrayList<SpecialMsg> special = new ArrayList<SpecialMsg>();
														for(int i=0;i<array_special.length();i++){
															SpecialMsg spg = new SpecialMsg();
															JSONObject obj = array_special.getJSONObject(i);
															
															spg.setSid(obj.getString("sid"));
															spg.setScid(obj.getString("scid"));
															spg.setScpid(obj.getString("scpid"));
															spg.setScpaddress(obj.getString("scpaddress"));
															spg.setScpname(obj.getString("scpname"));
															
															special.add(spg);
														}
														
														// 772 is the success value for the school, college
														// and special lookups alike, so a handler serving
														// more than one of them can tell them apart only by
														// the element type of obj.
														msg_ = handler.obtainMessage(772,special);
														
													} else if ("W015".equals(code)) {
														msg_ = handler.obtainMessage(774);
													} else {
														msg_ = handler.obtainMessage(48);
													}

												} catch (JSONException e) {
													e.printStackTrace();
													msg_ = handler.obtainMessage(23);
												}
												msg_.sendToTarget();
											}
										}

									}

									@Override
									public void onFailure(Call call, IOException e) {
										msg_ = handler.obtainMessage(16);
										msg_.sendToTarget();
									}
								});
							}
					
			// 发布校园圈
				public static void postServerPublish(String url, final Handler handler,
					    String publish_msg, String annex,String address,String sign, String taken,String timeStamp) {
				
							OkHttpClient okHttpClient = new OkHttpClient();
				
							// content, annex and address are sent as single string values; annex
							// goes as one string, whatever it holds.
							RequestBody body = new FormBody.Builder().add("content", publish_msg)
									.add("annex", annex).add("address", address).add("token", taken)
									.add("timeStamp", timeStamp).add("sign", sign).add("devType","2").build();
							Request request = new Request.Builder().url(url).post(body).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												System.out.println("publish-------="+json);
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													msg_ = handler
															.obtainMessage(777);
													
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												} else if ("W900".equals(code)) {
													msg_ = handler
															.obtainMessage(773);
												}
												else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
				
			// 点赞
					public static void postServerGood(String url,String cid, String type, String sign, 
						  String taken,String timeStamp) {
					
								OkHttpClient okHttpClient = new OkHttpClient();
					
								// No handler is passed, so the caller never learns the outcome.
								// The reply is only printed, and onFailure drops transport errors.
								RequestBody body = new FormBody.Builder().add("cid", cid)
										.add("type", type).add("token", taken)
										.add("timeStamp", timeStamp).add("sign", sign).add("devType","2").build();
								Request request = new Request.Builder().url(url).post(body).build();
								Call call = okHttpClient.newCall(request);
								call.enqueue(new Callback() {

									@Override
									public void onResponse(Call call, Response response)
											throws IOException {
										// A non-2xx reply is ignored here as well, with nothing
										// printed.
										if (response.isSuccessful()) {
											String json = response.body().string();
											if (!TextUtils.isEmpty(json)) {

												try {
													JSONObject jsonObject = new JSONObject(json);

													if (jsonObject.has("code"))
														jsonObject.getString("code");
													System.out.println("good-------="+json);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

									}
									// An empty body: a failed like request leaves no trace and is
									// not retried.
									@Override
									public void onFailure(Call call, IOException e) {
									}
								});
							}
	
		// 获取地址列表
			public static void getServerAddressList(String url, final Handler handler){
			
				OkHttpClient okHttpClient = new OkHttpClient();
				
				// The address list is fetched by GET, so the token must already be in the url.
				Request request = new Request.Builder().url(url).get().build();
				
				Call call = okHttpClient.newCall(request);
				
				call.enqueue(new Callback() {
					Message msg_;
					
					@Override
					public void onResponse(Call call, Response response)
							throws IOException {

						if(response.isSuccessful()){						
							String json = response.body().string();
							String code = "";
							
							if(!TextUtils.isEmpty(json)){
								
								try{
									
									JSONObject jsonObject = new JSONObject(json);
									
									if (jsonObject.has("code"))
										code = jsonObject.getString("code");
									System.out.println("address_list-------="+json);
									if ("W014".equals(code)) {
										msg_ = handler
												.obtainMessage(769);
									} else if ("W013".equals(code)) {
										msg_ = handler
												.obtainMessage(770);
									} else if ("W012".equals(code)) {
										msg_ = handler
												.obtainMessage(771);
									} else if ("S200".equals(code)) {
										// The list is created before data is checked so the empty
										// case below can still send it.
										ArrayList<AddressMsg> address_list = new ArrayList<AddressMsg>();
										// org.json's getString turns a JSON null into the text
										// null, so data set to null, an absent data key and an
										// empty string all take the empty-list path.
										String data_msg = jsonObject.has("data") ? jsonObject.getString("data"):"";
										
										if(("".equals(data_msg)) || ("null".equals(data_msg)) || (data_msg == null)){
											// An account with no addresses gets 772 with an empty
											// list, the same value as a filled list, so the
											// handler checks size rather than what.
											msg_ = handler.obtainMessage(772,address_list);

										}else{
											
											// Otherwise data must be an array; a non-array value
											// such as a plain string throws JSONException and
											// gives 23.
											JSONArray array_list = new JSONObject(json).getJSONArray("data");
											
											for(int i=0;i<array_list.length();i++){
												AddressMsg addg = new AddressMsg();
												JSONObject obj_add = array_list.getJSONObject(i);
												
												// aid and uid are required ints; address and time
												// are required strings.
												addg.setAid(obj_add.getInt("aid"));
												addg.setUid(obj_add.getInt("uid"));
												addg.setAddress(obj_add.getString("address"));
												// The time key is stored through setCtime.
												addg.setCtime(obj_add.getString("time"));
												
												address_list.add(addg);
											}
											// Address entries keep the order of the array. Two
											// entries in data give a list of size two in that
											// order.
											msg_ = handler.obtainMessage(772,address_list);
										}
									} else if ("W015".equals(code)) {
										msg_ = handler.obtainMessage(774);
									} else {
										msg_ = handler.obtainMessage(48);
									}
									
								}catch(JSONException e){
									e.printStackTrace();
									msg_ = handler.obtainMessage(23);
								}
								msg_.sendToTarget();
							}
							
						}
					}
					
					@Override
					public void onFailure(Call call, IOException e) {
						
						msg_ = handler.obtainMessage(16);	
						msg_.sendToTarget();					
					}
				});
				
			}
			
			// 添加地址
			public static void postServerAddAddress(String url, final Handler handler,
				    String address, String sign, String taken,String timeStamp) {
				
							OkHttpClient okHttpClient = new OkHttpClient();
				
							// Only the address text is sent; the server assigns the new aid, which
							// this method does not read from the reply.
							RequestBody body = new FormBody.Builder().add("address", address)
									.add("token", taken).add("timeStamp", timeStamp)
									.add("sign", sign).add("devType","2").build();
							Request request = new Request.Builder().url(url).post(body).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												System.out.println("address__add-------="+json);
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													msg_ = handler
															.obtainMessage(772);
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												} else if ("W900".equals(code)) {
													msg_ = handler
															.obtainMessage(773);
												} else if ("W001".equals(code)) {
													msg_ = handler
															.obtainMessage(775);
												} else if ("S201".equals(code)) {
													msg_ = handler
															.obtainMessage(784);
												}
												else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
			
			// 修改地址
			public static void postServerChangeAddress(String url, final Handler handler,
				    String address, String aid,String sign, String taken,String timeStamp) {
				
							OkHttpClient okHttpClient = new OkHttpClient();
				
							// aid is sent next to the new address text so the server knows which
							// entry to change.
							RequestBody body = new FormBody.Builder().add("address", address)
									.add("aid", aid).add("token", taken).add("timeStamp", timeStamp)
									.add("sign",sign).add("devType","2").build();
							Request request = new Request.Builder().url(url).post(body).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												System.out.println("address__add-------="+json);
												// The table matches postServerAddAddress exactly,
												// S201 to 784 included.
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													msg_ = handler
															.obtainMessage(772);
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												} else if ("W900".equals(code)) {
													msg_ = handler
															.obtainMessage(773);
												} else if ("W001".equals(code)) {
													msg_ = handler
															.obtainMessage(775);
												} else if ("S201".equals(code)) {
													msg_ = handler
															.obtainMessage(784);
												}
												else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
			// 删除地址
				public static void postServerDeleteAddress(String url, final Handler handler,
				    String aid, String sign, String taken,String timeStamp) {
				
					OkHttpClient okHttpClient = new OkHttpClient();
			
					// Only aid and the token fields are sent for a delete.
					RequestBody body = new FormBody.Builder().add("aid", aid)
							.add("token", taken).add("timeStamp", timeStamp)
							.add("sign", sign).add("devType","2").build();
					Request request = new Request.Builder().url(url).post(body).build();
					Call call = okHttpClient.newCall(request);
					call.enqueue(new Callback() {
						Message msg_;

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							if (response.isSuccessful()) {
								String json = response.body().string();
								String code = "";
								if (!TextUtils.isEmpty(json)) {

									try {
										JSONObject jsonObject = new JSONObject(json);

										if (jsonObject.has("code"))
											code = jsonObject.getString("code");
										System.out.println("address__add-------="+json);
										if ("W014".equals(code)) {
											msg_ = handler
													.obtainMessage(769);
										} else if ("W013".equals(code)) {
											msg_ = handler
													.obtainMessage(770);
										} else if ("W012".equals(code)) {
											msg_ = handler
													.obtainMessage(771);
										} else if ("S200".equals(code)) {
											msg_ = handler
													.obtainMessage(784);
										} else if ("W015".equals(code)) {
											msg_ = handler.obtainMessage(774);
										} else if ("W900".equals(code)) {
											msg_ = handler
													.obtainMessage(773);
										} else if ("W001".equals(code)) {
											msg_ = handler
													.obtainMessage(775);
										} else if ("S201".equals(code)) {
											msg_ = handler
													.obtainMessage(784);
										}
										else {
											msg_ = handler.obtainMessage(48);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										msg_ = handler.obtainMessage(23);
									}
									msg_.sendToTarget();
								}
							}

						}

						@Override
						public void onFailure(Call call, IOException e) {
							msg_ = handler.obtainMessage(16);
							msg_.sendToTarget();
						}
					});
				}
			// 添加浏览量
			public static void postServerAddBrowse(String url,String cid, String sign, 
						  String taken,String timeStamp) {
					
						OkHttpClient okHttpClient = new OkHttpClient();
					
						// No handler, as in postServerGood: success and failure show only as
						// printed output, and a failed call is dropped.
						RequestBody body = new FormBody.Builder().add("cid", cid)
								.add("token", taken).add("timeStamp", timeStamp)
								.add("sign", sign).add("devType","2").build();
						Request request = new Request.Builder().url(url).post(body).build();
						Call call = okHttpClient.newCall(request);
						call.enqueue(new Callback() {

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								if (response.isSuccessful()) {
									String json = response.body().string();
									if (!TextUtils.isEmpty(json)) {
										System.out.println("saw__add-------="+json);
										}
									}
								}

							@Override
							public void onFailure(Call call, IOException e) {
							}
						});
					}
			
			// 回复/评论
					public static void postServerConOrReply(String url, final Handler handler,
						    String cid,String content, String annex,
						    String isreply,String replyDcid,String sign, String taken,String timeStamp) {
					
						OkHttpClient okHttpClient = new OkHttpClient();
					
							// isreply and replyDcid are passed as strings; this method does not
							// check that they agree with each other or that replyDcid is set when
							// isreply marks a reply.
							RequestBody body = new FormBody.Builder().add("cid", cid).add("content", content)
									.add("annex", annex).add("isreply", isreply)
									.add("replyDcid", replyDcid).add("token", taken)
									.add("timeStamp", timeStamp).add("sign", sign).add("devType","2").build();
							Request request = new Request.Builder().url(url).post(body).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												System.out.println("conorrep-------="+json);
												// W014, W013 and W012 give 769, 770 and 771; S200
												// gives 772 with no object attached.
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													msg_ = handler
															.obtainMessage(772);
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												}  else if ("W900".equals(code)) {
													msg_ = handler
															.obtainMessage(773);
												}
												else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
												
		//查找好友 
			public static void getServerSearchFriends(String url, final Handler handler) {
				
						OkHttpClient okHttpClient = new OkHttpClient();
			
						// The search term travels in the url, since this GET has no body.
						Request request = new Request.Builder().url(url).get().build();
						Call call = okHttpClient.newCall(request);
						call.enqueue(new Callback() {
							Message msg_;

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								if (response.isSuccessful()) {
									String json = response.body().string();
									String code = "";
									if (!TextUtils.isEmpty(json)) {
										// The list is created before parsing so both the 777
										// success and the 23 failure message can carry it.
										ArrayList<AddFriendsMsg> friends_list = new ArrayList<AddFriendsMsg>();
										try {
											JSONObject jsonObject = new JSONObject(json);

											if (jsonObject.has("code"))
												code = jsonObject.getString("code");
											System.out.println("search-------="+json);
											if ("W014".equals(code)) {
												msg_ = handler
														.obtainMessage(769);
											} else if ("W013".equals(code)) {
												msg_ = handler
														.obtainMessage(770);
											} else if ("W012".equals(code)) {
												msg_ = handler
														.obtainMessage(771);
											} else if ("S200".equals(code)) {
												// As in getServerAddressList, a data value of null,
												// absent or empty gives the success value with an
												// empty list; here that value is 777.
												String data_msg = jsonObject.has("data") ? jsonObject.getString("data"):"";
												
												if(("".equals(data_msg)) || ("null".equals(data_msg)) || (data_msg == null)){
													msg_ = handler.obtainMessage(777,friends_list);

												}else{
													
													JSONArray array_list = new JSONObject(json).getJSONArray("data");
													
													for(int i=0;i<array_list.length();i++){
														AddFriendsMsg addf = new AddFriendsMsg();
														JSONObject obj_add = array_list.getJSONObject(i);
														
														// Optional keys default to the empty string, and an
														// absent sex defaults to 1, unlike login, where an
														// absent sex becomes 0.
														addf.setNick(obj_add.has("nick") ? obj_add.getString("nick") : "");
														addf.setSignature(obj_add.has("signature") ? obj_add.getString("signature") : "");
														addf.setSex(obj_add.has("sex") ? obj_add.getInt("sex") : 1);
														addf.setName(obj_add.has("name") ? obj_add.getString("name") : "");
														addf.setPhonenumber(obj_add.has("phonenumber") ?obj_add.getString("phonenumber") : "");
														addf.setScpid(obj_add.has("scpid") ? obj_add.getString("scpid") : "");
														// id alone has no has check, so an entry without id
														// throws JSONException and ends the loop.
														addf.setId(obj_add.getInt("id"));
														addf.setAvatar(obj_add.has("avatar") ? obj_add.getString("avatar") : "");
														addf.setScid(obj_add.has("scid") ? obj_add.getString("scid") : "");
														addf.setSid(obj_add.has("sid") ? obj_add.getString("sid") : "");
														addf.setSname(obj_add.has("sname") ? obj_add.getString("sname") : "");
														addf.setScname(obj_add.has("scname") ? obj_add.getString("scname") : "");
														addf.setScpname(obj_add.has("scpname") ? obj_add.getString("scpname") : "");
														
														friends_list.add(addf);
													}
													// Found users go to the handler as obj of 777 in
													// array order.
													msg_ = handler.obtainMessage(777,friends_list);
												}
											} else if ("W015".equals(code)) {
												msg_ = handler.obtainMessage(774);
											} else {
												msg_ = handler.obtainMessage(48);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											// 23 here carries friends_list, which holds the
											// entries fully parsed before the failure, or none if
											// the body itself could not be parsed. Three entries
											// where the third lacks id give 23 with a list of two.
											msg_ = handler.obtainMessage(23,friends_list);
										}
										msg_.sendToTarget();
									}
								}

							}

							@Override
							public void onFailure(Call call, IOException e) {
								msg_ = handler.obtainMessage(16);
								msg_.sendToTarget();
							}
						});
					}
					
			// 申请添加好友
				    public static void postServerNotice(String url, final Handler handler,
						    String fid, String remarks,String sign, String taken,String timeStamp) {
					
						OkHttpClient okHttpClient = new OkHttpClient();
					
							// fid and remarks are sent with the token fields; the remarks string
							// is passed on as given.
							RequestBody body = new FormBody.Builder().add("fid", fid)
									.add("remarks", remarks).add("token", taken)
									.add("timeStamp", timeStamp).add("sign", sign).add("devType","2").build();
							Request request = new Request.Builder().url(url).post(body).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);

												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												System.out.println("notice-------="+json);
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													msg_ = handler
															.obtainMessage(772);
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												}  else if ("W900".equals(code)) {
													msg_ = handler
															.obtainMessage(773);
												} else if ("S202".equals(code)) {
													msg_ = handler
															.obtainMessage(775);
												} else if ("S201".equals(code)) {
													msg_ = handler
															.obtainMessage(776);
												}
												else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
					
			// Get应用通知
					public static void getServerGetNotice(String url, final Handler handler) {
				
									OkHttpClient okHttpClient = new OkHttpClient();
									// Notices are fetched by GET with the token already in the
									// url.
									Request request = new Request.Builder().url(url).get().build();
									Call call = okHttpClient.newCall(request);
									call.enqueue(new Callback() {
										Message msg_;
	
										@Override
										public void onResponse(Call call, Response response)
												throws IOException {
											if (response.isSuccessful()) {
												String json = response.body().string();
												String code = "";
												if (!TextUtils.isEmpty(json)) {
	
													try {
														JSONObject jsonObject = new JSONObject(json);
	
														if (jsonObject.has("code"))
															code = jsonObject.getString("code");
														System.out.println("getnotice-------"+json);
														if ("W014".equals(code)) {
															msg_ = handler
																	.obtainMessage(769);
														} else if ("W013".equals(code)) {
															msg_ = handler
																	.obtainMessage(770);
														} else if ("W012".equals(code)) {
															msg_ = handler
																	.obtainMessage(771);
														} else if ("S200".equals(code)) {
															// The entries sit under list, not data as in the
															// other list replies; a reply without list throws
															// and gives 23.
															JSONArray array_list = new JSONObject(json).getJSONArray("list");
															
															ArrayList<AgreeFriendsMsg> list_agree = new ArrayList<AgreeFriendsMsg>();
															for(int i=0;i<array_list.length();i++){
																AgreeFriendsMsg agree_msg = new AgreeFriendsMsg();
																JSONObject obj_agree = array_list.getJSONObject(i);
																
																agree_msg.setNick(obj_agree.has("nick") ? obj_agree.getString("nick") : "");
																// respon, sender, sex, frid, recipient and type are
																// required ints; nick, phonenumber, avatar, time,
																// remarks and sid fall back to the empty string.
																agree_msg.setRespon(obj_agree.getInt("respon"));
																agree_msg.setSender(obj_agree.getInt("sender"));
																agree_msg.setSex(obj_agree.getInt("sex"));
																agree_msg.setFrid(obj_agree.getInt("frid"));
																agree_msg.setPhonenumber(obj_agree.has("phonenumber") ? obj_agree.getString("phonenumber") : "");
																agree_msg.setRecipient(obj_agree.getInt("recipient"));
																agree_msg.setAvatar(obj_agree.has("avatar") ? obj_agree.getString("avatar") : "");
																agree_msg.setTime(obj_agree.has("time") ? obj_agree.getString("time") : "");
																agree_msg.setType(obj_agree.getInt("type"));
																agree_msg.setRemarks(obj_agree.has("remarks") ? obj_agree.getString("remarks") : "");
																agree_msg.setSid(obj_agree.has("sid") ? obj_agree.getString("sid") : "");
																
																list_agree.add(agree_msg);
															}
															// The notice list is obj of 772 in array order.
															msg_ = handler.obtainMessage(772,list_agree);
	
														}else if ("W015".equals(code)) {
															msg_ = handler.obtainMessage(774);
														} else {
															msg_ = handler.obtainMessage(48);
														}
	
													} catch (JSONException e) {
														e.printStackTrace();
														msg_ = handler.obtainMessage(23);
													}
													msg_.sendToTarget();
												}
											}
	
										}
	
										@Override
										public void onFailure(Call call, IOException e) {
											msg_ = handler.obtainMessage(16);
											msg_.sendToTarget();
										}
									});
								}
					// Post同意添加
						public static void postServerAgreeAdd(String url, final Handler handler,
							    String respon, String frid, String remarks,String sign, String taken,String timeStamp) {
					
							OkHttpClient okHttpClient = new OkHttpClient();
					
								// respon and frid are sent as strings; frid uses the same key name
								// that getServerGetNotice reads from each notice.
								RequestBody body = new FormBody.Builder().add("respon", respon)
										.add("frid", frid).add("remarks", remarks)
										.add("token", taken).add("sign", sign)
										.add("timeStamp", timeStamp).add("devType","2").build();
								Request request = new Request.Builder().url(url).post(body).build();
								Call call = okHttpClient.newCall(request);
								call.enqueue(new Callback() {
									Message msg_;

									@Override
									public void onResponse(Call call, Response response)
											throws IOException {
										if (response.isSuccessful()) {
											String json = response.body().string();
											String code = "";
											if (!TextUtils.isEmpty(json)) {

												try {
													JSONObject jsonObject = new JSONObject(json);

													if (jsonObject.has("code"))
														code = jsonObject.getString("code");
													System.out.println("agreeF-------"+json);
													
													// Same codes as the other token methods; success is
													// a bare 772.
													if ("W014".equals(code)) {
														msg_ = handler
																.obtainMessage(769);
													} else if ("W013".equals(code)) {
														msg_ = handler
																.obtainMessage(770);
													} else if ("W012".equals(code)) {
														msg_ = handler
																.obtainMessage(771);
													} else if ("S200".equals(code)) {
														msg_ = handler
																.obtainMessage(772);
													}  else if ("W900".equals(code)) {
														msg_ = handler
																.obtainMessage(773);
													}else if ("W015".equals(code)) {
														msg_ = handler.obtainMessage(774);
													}else {
														msg_ = handler.obtainMessage(48);
													}

												} catch (JSONException e) {
													e.printStackTrace();
													msg_ = handler.obtainMessage(23);
												}
												msg_.sendToTarget();
											}
										}

									}

									@Override
									public void onFailure(Call call, IOException e) {
										msg_ = handler.obtainMessage(16);
										msg_.sendToTarget();
									}
								});
							}
					// 我的好友列表
					public static void postServerGetFriends(String url, final Handler handler, String sign, 
							  String taken,String timeStamp) {
						
									OkHttpClient okHttpClient = new OkHttpClient();
						
									// Only the token fields are sent; the server replies with the
									// friend list for that token.
									RequestBody body = new FormBody.Builder().add("token", taken)
											.add("sign", sign).add("timeStamp", timeStamp)
											.add("devType","2").build();
									Request request = new Request.Builder().url(url).post(body).build();
									Call call = okHttpClient.newCall(request);
									call.enqueue(new Callback() {
										Message msg_;

										@Override
										public void onResponse(Call call, Response response)
												throws IOException {
											if (response.isSuccessful()) {
												String json = response.body().string();
												String code = "";
												if (!TextUtils.isEmpty(json)) {

													try {
														JSONObject jsonObject = new JSONObject(json);
														System.out.println("myfriends-------"+json);

														if (jsonObject.has("code"))
															code = jsonObject.getString("code");

														if ("W014".equals(code)) {
															msg_ = handler
																	.obtainMessage(769);
														} else if ("W013".equals(code)) {
															msg_ = handler
																	.obtainMessage(770);
														} else if ("W012".equals(code)) {
															msg_ = handler
																	.obtainMessage(771);
														} else if ("S200".equals(code)) {
															// S200 needs data as an array; anything else throws
															// JSONException and gives 23.
															JSONArray array_list = new JSONObject(json).getJSONArray("data");
												
															ArrayList<MyFriendsMsg> list_mFri = new ArrayList<MyFriendsMsg>();
															for(int i=0;i<array_list.length();i++){
																MyFriendsMsg myFri_msg = new MyFriendsMsg();
																JSONObject obj_myF = array_list.getJSONObject(i);
																
																// fid, intimacy and cid are required ints, while
																// nick, accid, avatar and remarks default to the
																// empty string.
																myFri_msg.setFid(obj_myF.getInt("fid"));
																myFri_msg.setNick(obj_myF.has("nick") ? obj_myF.getString("nick") : "");
																myFri_msg.setIntimacy(obj_myF.getInt("intimacy"));
																myFri_msg.setAccid(obj_myF.has("accid") ? obj_myF.getString("accid") : "");
																myFri_msg.setAvatar(obj_myF.has("avatar") ? obj_myF.getString("avatar") : "");
																myFri_msg.setRemarks(obj_myF.has("remarks") ? obj_myF.getString("remarks") : "");
																myFri_msg.setCid(obj_myF.getInt("cid"));
																
																list_mFri.add(myFri_msg);
															}
															// The friend list is obj of 772 in array order; an
															// empty array gives an empty list.
															msg_ = handler.obtainMessage(772,list_mFri);
														} else if ("W900".equals(code)) {
															msg_ = handler
																	.obtainMessage(773);
														} else if ("W015".equals(code)) {
															msg_ = handler.obtainMessage(774);
														} else {
															msg_ = handler.obtainMessage(48);
														}

													} catch (JSONException e) {
														e.printStackTrace();
														msg_ = handler.obtainMessage(23);
													}
													msg_.sendToTarget();
												}
											}

										}

										@Override
										public void onFailure(Call call, IOException e) {
											msg_ = handler.obtainMessage(16);
											msg_.sendToTarget();
										}
									});
								}
						
					// 删除好友
							public static void postServerDeleteFriends(String url, final Handler handler,
								    String fid, String sign, String taken,String timeStamp) {
							
								OkHttpClient okHttpClient = new OkHttpClient();
							
									// fid and the token fields are the whole form.
									RequestBody body = new FormBody.Builder().add("fid", fid)
											.add("token", taken).add("sign", sign)
											.add("timeStamp", timeStamp).add("devType","2").build();
									Request request = new Request.Builder().url(url).post(body).build();
									Call call = okHttpClient.newCall(request);
									call.enqueue(new Callback() {
										Message msg_;

										@Override
										public void onResponse(Call call, Response response)
												throws IOException {
											if (response.isSuccessful()) {
												String json = response.body().string();
												String code = "";
												if (!TextUtils.isEmpty(json)) {

													try {
														JSONObject jsonObject = new JSONObject(json);
														System.out.println("deletefriends-------"+json);
														if (jsonObject.has("code"))
															code = jsonObject.getString("code");
														
														if ("W014".equals(code)) {
															msg_ = handler
																	.obtainMessage(769);
														} else if ("W013".equals(code)) {
															msg_ = handler
																	.obtainMessage(770);
														} else if ("W012".equals(code)) {
															msg_ = handler
																	.obtainMessage(771);
														} else if ("S200".equals(code)) {
															msg_ = handler
																	.obtainMessage(784);
														} else if ("W900".equals(code)) {
															msg_ = handler
																	.obtainMessage(773);
														} else if ("W015".equals(code)) {
															msg_ = handler.obtainMessage(774);
														} else {
															msg_ = handler.obtainMessage(48);
														}

													} catch (JSONException e) {
														e.printStackTrace();
														msg_ = handler.obtainMessage(23);
													}
													msg_.sendToTarget();
												}
											}

										}

										@Override
										public void onFailure(Call call, IOException e) {
											msg_ = handler.obtainMessage(16);
											msg_.sendToTarget();
										}
									});
								}
					//更新PushId
					public static void postServerPushId(String url,String deviceId, String sign,
							  String taken,String timeStamp) {
						
									OkHttpClient okHttpClient = new OkHttpClient();
						
									// deviceId is sent under the key push_id. There is no handler,
									// so the caller gets no success or failure signal.
									RequestBody body = new FormBody.Builder().add("push_id", deviceId)
											.add("token", taken).add("sign", sign)
											.add("timeStamp", timeStamp).add("devType","2").build();
									Request request = new Request.Builder().url(url).post(body).build();
									Call call = okHttpClient.newCall(request);
									call.enqueue(new Callback() {

										@Override
										public void onResponse(Call call, Response response)
												throws IOException {
											if (response.isSuccessful()) {
												String json = response.body().string();
												if (!TextUtils.isEmpty(json)) {
													System.out.println("pushId---------=" + json);
											}
										}
									}

									// Failures are dropped, so a push id that did not reach the
									// server is not sent again by this method.
									@Override
									public void onFailure(Call call, IOException e) {
										
									}
								});
							}
					// 修改好友备注
					public static void postServerRemakesFriends(String url, final Handler handler,
						    String fid, String remakes,String sign, String taken,String timeStamp) {
					
						OkHttpClient okHttpClient = new OkHttpClient();
					
							// remakes is sent under the key remarks, the same key postServerNotice
							// and postServerAgreeAdd use.
							RequestBody body = new FormBody.Builder().add("fid", fid)
									.add("remarks", remakes).add("token", taken).add("sign", sign)
									.add("timeStamp", timeStamp).add("devType","2").build();
							Request request = new Request.Builder().url(url).post(body).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new Callback() {
								Message msg_;

								@Override
								public void onResponse(Call call, Response response)
										throws IOException {
									if (response.isSuccessful()) {
										String json = response.body().string();
										String code = "";
										if (!TextUtils.isEmpty(json)) {

											try {
												JSONObject jsonObject = new JSONObject(json);
												System.out.println("remakesfriends---------"+json);
												if (jsonObject.has("code"))
													code = jsonObject.getString("code");
												
												// The table matches postServerModifyNick: success is
												// a bare 772, W900 773, W015 774, W001 775.
												if ("W014".equals(code)) {
													msg_ = handler
															.obtainMessage(769);
												} else if ("W013".equals(code)) {
													msg_ = handler
															.obtainMessage(770);
												} else if ("W012".equals(code)) {
													msg_ = handler
															.obtainMessage(771);
												} else if ("S200".equals(code)) {
													msg_ = handler
															.obtainMessage(772);
												} else if ("W900".equals(code)) {
													msg_ = handler
															.obtainMessage(773);
												} else if ("W015".equals(code)) {
													msg_ = handler.obtainMessage(774);
												} else if ("W001".equals(code)) {
													msg_ = handler
															.obtainMessage(775);
												} else {
													msg_ = handler.obtainMessage(48);
												}

											} catch (JSONException e) {
												e.printStackTrace();
												msg_ = handler.obtainMessage(23);
											}
											msg_.sendToTarget();
										}
									}

								}

								@Override
								public void onFailure(Call call, IOException e) {
									// As everywhere else, a transport failure gives 16 with no
									// detail about which request failed.
									msg_ = handler.obtainMessage(16);
									msg_.sendToTarget();
								}
							});
						}
		}
