/*
 * Builds and drives one login dialog whose body swaps between separately inflated pages: login,
 * last-login, forgot-password, register, bind, bind-email, logged-in and policy. Each static entry
 * point creates an instance and calls init, which inflates every page, tags it with an Integer,
 * wires its buttons to the LoginPresenter and registers a LoginResultListener. A show method then
 * opens the dialog, and switchTo puts the wanted page into the body layout. User actions go out to
 * the presenter, and its results come back through the listener, which posts work onto baseView to
 * toast, toggle the loading view or dismiss. The page tags are shared state: switchTo reads them
 * for the title, and the back key and close button read them to decide between going back a page
 * and dismissing.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.ui_jp.UiJpHandler;

public class LoginDialog {
    /**
     * Null until init creates it, and set back to null by most dismissal paths. Every show method
     * and most result callbacks check it first, so an instance whose dialog was nulled cannot be
     * shown again.
     */
    private Dialog dialog;
    /**
     * Each page is inflated once in init and tagged with an Integer. switchTo, the back-key
     * listener and the close button all route on that tag, not on the view reference.
     */
    private View     baseView;          //base
    private View     loginView;         //login
    private View     bindView;          //bind
    private View     forgetPwdView;     //forget password
    private View     registerView;      //register
    private View     bindEmailView;     //bind email
    private View     loginedView;       //logged in
    private View     policyView;        //policy
    private View     lastLoginView;     //last logged in

    /**
     * Holds the current page. switchTo clears it and adds the new page, and the back-key and close
     * handlers read the current tag from its child at index 0.
     */
    private ViewGroup   bodyLayout;     //main body layout
    /**
     * Its height is reset on every switchTo from the new page's measured height.
     */
    private View        backgroundView; //background
    /**
     * Hidden by switchTo on the login and logged-in pages, and shown on every other page.
     */
    private View        closeBtn;
    /**
     * Looked up in baseView by findLoadingView. The progress callbacks return early while it is
     * null.
     */
    private View        loadingView;
    private TextView    titleTv;
    /**
     * These three are filled only when the logged-in page (tag 130) is shown, so their text always
     * matches the presenter state at the moment of the switch.
     */
    private TextView    loginedTv;
    private TextView    nowLoginedTv;   //正在使用XXX
    private TextView    nowBindTv;      //用户连接

    /**
     * Set by bindPresenter before any setup method runs. Click handlers read it at click time, not
     * at setup time.
     */
    private LoginPresenter presenter;

    /**
     * With launch true, showing is handed to DialogLauncher. Otherwise a dialog is built here and
     * opened on the login page, or on the last-login page when a last login channel is remembered.
     */
    public static void display(Activity activity, LoginPresenter presenter, boolean launch) {
        if (launch) {
            DialogLauncher.launch(activity, presenter);
        } else {
            LoginDialog dialog = new LoginDialog();
            dialog.init(activity, presenter);
            dialog.showDialog();
        }
    }

    /**
     * init always leaves the body on the login page, so showLoggedIn switches to the logged-in
     * page after dialog.show. The policy and bind variants below follow the same pattern.
     */
    public static void showLoggedInDialog(Activity activity, LoginPresenter presenter) {
        LoginDialog dialog = new LoginDialog();
        dialog.init(activity, presenter);
        dialog.showLoggedIn();
    }

    public static void showPolicyDialog(Activity activity, LoginPresenter presenter) {
        LoginDialog dialog = new LoginDialog();
        dialog.init(activity, presenter);
        dialog.showPolicy();
    }

    public static void showBindDialog(Activity activity, LoginPresenter presenter) {
        LoginDialog dialog = new LoginDialog();
        dialog.init(activity, presenter);
        dialog.showBind();
    }

    /**
     * Does nothing once dialog is null. The dialog first shows the login page that init selected,
     * and it moves to the last-login page only when UiJpHandler reports a non-empty channel
     * string.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
            // A remembered login channel opens on the last-login page.
            if (!TextUtils.isEmpty(UiJpHandler.getLoginChannelString(lastLoginView.getContext()))) switchTo(lastLoginView);
        }
    }

    public void showLoggedIn() {
        if (dialog != null) {
            dialog.show();
            switchTo(loginedView);
        }
    }

    public void showPolicy() {
        if (dialog != null) {
            dialog.show();
            switchTo(policyView);
        }
    }

    public void showBind() {
        if (dialog != null) {
            dialog.show();
            switchTo(bindView);
        }
    }

    /**
     * The order of the steps matters. The presenter must be stored before the setup methods read
     * its flags. setupTitleBar must run before the first switchTo, because switchTo dereferences
     * titleTv, closeBtn, bodyLayout and backgroundView. setupLoggedIn must also run first, because
     * it looks up the text views that switchTo fills for tag 130.
     */
    private void init(Activity activity, LoginPresenter presenter) {
        // The listener's runnables all post through baseView. They can only run safely once the
        // inflation lines below have assigned it.
        bindPresenter(presenter);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Pages are inflated by layout resource name through ViewUtils, not by generated R ids.
        baseView = ViewUtils.inflate(inflater, "quatetia_view_jp_base3");
        forgetPwdView = ViewUtils.inflate(inflater, "quatetia_view_jp_forget_pwd3");
        loginView = ViewUtils.inflate(inflater, "quatetia_view_jp_login3");
        loginedView = ViewUtils.inflate(inflater, "quatetia_view_jp_logined3");
        policyView = ViewUtils.inflate(inflater, "quatetia_view_jp_policy3");
        registerView = ViewUtils.inflate(inflater, "quatetia_view_jp_register3");
        // The same register layout is inflated a second time to build a separate instance. Because
        // of this, the bind-email page keeps its own fields and its own confirm listener,
        // independent of the register page.
        bindEmailView = ViewUtils.inflate(inflater, "quatetia_view_jp_register3");
        lastLoginView = ViewUtils.inflate(inflater, "quatetia_view_last_login");
        bindView = ViewUtils.inflate(inflater, "quatetia_view_jp_bind3");

        // These values are what every router compares against. Tag 127 (last login) matches no
        // case in switchTo, so the title stays unchanged there. The back key consumes 127 and 129
        // without changing the page.
        loginView.setTag(123); //登录
        lastLoginView.setTag(127); //最后一次登录
        policyView.setTag(128); //协议界面
        forgetPwdView.setTag(124); //忘记密码
        registerView.setTag(125); //注册
        bindEmailView.setTag(131); //注册
        loginedView.setTag(130); //已登录
        bindView.setTag(129); //连接

        setupTitleBar();
        setupSendCode();
        setupLoginButtons();
        setupLoggedIn();
        setupPolicy();
        setupRegister();
        setupBind();
        setupBindEmail();
        setupLastLogin();
        // Runs after the page setup methods. Only the listener callbacks read loadingView, and
        // those run later.
        findLoadingView();
        // The dialog does not exist yet at this point, so this step only builds the body, title
        // and background height for the first page.
        switchTo(loginView);

        dialog = new Dialog(activity,
                ResourceUtil.getStyleId(activity, "quatetia_dialog_custom_style"));
        // With cancel on outside touch and cancel on back both off, the OnKeyListener below
        // decides what the back key does on every page.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(baseView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN acts, so one back press is handled once rather than again on
                // ACTION_UP. Other keys return false and get default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // A body with no child falls through to return false. The tags are boxed
                        // Integers, and comparing the cast Integer with an int literal unboxes it,
                        // so these checks compare values.
                        if (bodyLayout.getChildAt(0) != null) {
                            // An untagged page returns false. Because the dialog is not
                            // cancelable, the default handling then leaves the dialog open.
                            if (bodyLayout.getChildAt(0).getTag() == null) {
                                return false;
                            } else if (((Integer) (bodyLayout.getChildAt(0).getTag())) == 128
                                    || ((Integer) (bodyLayout.getChildAt(0).getTag())) == 130
                                    || ((Integer) (bodyLayout.getChildAt(0).getTag())) == 123) {
                                // Policy (128), logged-in (130) and login (123) close the dialog
                                // outright. The listener is cleared first, but the dialog field is
                                // left set here, unlike on the close-button path.
                                presenter.setListener(null);
                                LoginDialog.this.dialog.dismiss();
                                return true;
                            } else if (((Integer) (bodyLayout.getChildAt(0).getTag())) == 131) {
                                // The bind-email page (131) is reached from the logged-in page, so
                                // back returns there.
                                switchTo(loginedView);
                                return true;
                            } else if (((Integer) (bodyLayout.getChildAt(0).getTag())) == 124
                                    || ((Integer) (bodyLayout.getChildAt(0).getTag())) == 125) {
                                // Forgot-password (124) and register (125) return to the login
                                // page.
                                switchTo(loginView);
                                return true;
                            }
                            // Any other tagged page, such as last-login (127) or bind (129),
                            // swallows the key and stays where it is.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // getWindow can return null, so the system UI flags from UiFlagUtils are applied to the
        // decor view only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(UiFlagUtils.getUiFlags());
        }
    }

    /**
     * The button text is built once at init from the stored channel string. For example, a label
     * "A" and a channel "B" give "A B" through the "%s %s" format.
     */
    private void setupLastLogin() {
        Button loginBtn = (Button) (ViewUtils.findView(lastLoginView, "confirm_btn"));
        String loginName = UiJpHandler.getLoginChannelString(lastLoginView.getContext());
        String lastLoginBtnText = lastLoginView.getContext().getString(ResourceUtil.getStringId(lastLoginView.getContext(), "quatetia_last_login_btn_text"));
        loginBtn.setText(String.format("%s %s", lastLoginBtnText, loginName));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a login state other than 1 moves to the login page. When the state is 1,
                // this click does nothing here.
                if (presenter.getLoginState() != 1) {
                    switchTo(loginView);
                }
            }
        });
    }

    /**
     * Every callback except onLoginSuccess and showPasswordReset posts through baseView. That way
     * presenter results delivered on any thread touch views on the UI thread.
     */
    private void bindPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
        presenter.setListener(new LoginResultListener() {
            @Override
            public void onAccountReady(final String account, final String pwd) {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check makes a repeated callback harmless. The first run
                        // dismisses the dialog and nulls it, and any later posted run skips the
                        // block.
                        if (LoginDialog.this.dialog != null) {
                            // The listener is cleared, then the presenter is told about the
                            // success, then the dialog is dismissed, all in that order.
                            LoginDialog.this.presenter.setListener(null);
                            LoginDialog.this.presenter.onLoginSuccess();
                            LoginDialog.this.dialog.dismiss();
                            LoginDialog.this.dialog = null;
                        }
                    }
                });
            }

            @Override
            public void showError(final String msg) {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the dialog is gone, the error is only logged, because the dialog's
                        // context is no longer used for a toast.
                        if (LoginDialog.this.dialog != null) {
                            ViewUtils.showToast(LoginDialog.this.dialog.getContext(), msg);
                        } else {
                            LogUtils.d("Login failure " + msg);
                        }
                    }
                });
            }

            @Override
            public void onShowProgress() {
                // The log runs on the calling thread, while the visibility change is posted to the
                // UI thread.
                LogUtils.d("showProgress");
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView == null) return;
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void hideLoading() {
                LogUtils.d("hideProgress");
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView == null) return;
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onBindSuccess(final String account, final String pwd) {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast uses baseView's context, so it appears even when the dialog
                        // has already been nulled.
                        ViewUtils.showToast(baseView.getContext(),
                                baseView.getContext().getString(ResourceUtil
                                        .getStringId(baseView.getContext(), "connected_success")));

                        // The dismissal is guarded, so a second bind-success callback only repeats
                        // the toast.
                        if (LoginDialog.this.dialog != null) {
                            LoginDialog.this.presenter.setListener(null);
                            LoginDialog.this.dialog.dismiss();
                            LoginDialog.this.dialog = null;
                        }
                    }
                });
            }

            @Override
            public void showFailure(final String msg) {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(baseView.getContext(), msg);
                    }
                });
            }

            @Override
            public void onLoginSuccess(Runnable runnable) {
                ThreadUtils.runOnUiThread(runnable);
            }

            @Override
            public void showPasswordReset() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EditText emailEdit = (EditText) ViewUtils.findView(forgetPwdView, "account_edit");
                        if (emailEdit == null) return;
                        String email = emailEdit.getText().toString();
                        // Records the send time under the entered email. This starts the one-hour
                        // cooldown that the forgot-password button checks before calling sendCode
                        // again.
                        PreferenceUtils.setSendTime(email, System.currentTimeMillis());
                        String msg = emailEdit.getContext().getString(
                                ResourceUtil.getStringId(emailEdit.getContext(),
                                        "quatetia_bind_email_success"));
                        Toast.makeText(emailEdit.getContext(),
                                String.format(msg, email),
                                Toast.LENGTH_LONG)
                                .show();
                        // Clearing the field here means a second tap requires the email to be
                        // typed again.
                        emailEdit.setText("");
                    }
                });
            }
        });
    }

    private void findLoadingView() {
        // Searches baseView, not a page, so the same loading view covers every page.
        loadingView = ViewUtils.findView(baseView, "loading_vp");
    }

    /**
     * Setup register views and operations.
     */
    private void setupRegister() {
        // These fields belong to registerView only. The bind-email page looks up the same ids in
        // its own instance.
        final EditText accountEdit = (EditText) ViewUtils.findView(registerView, "account_edit");
        final EditText pwdEdit = (EditText) ViewUtils.findView(registerView, "pwd_edit");
        final EditText pwdEdit2 = (EditText) ViewUtils.findView(registerView, "pwd_edit2");
        accountEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit2.setTypeface(Typeface.DEFAULT);
        Button confirmBtn = (Button) ViewUtils.findView(registerView, "confirm_btn");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                String pwd2 = pwdEdit2.getText().toString().trim();
                // Each check returns early on failure: the account, then both passwords, then
                // whether they match. ViewUtils decides what is valid. For example, "abc123" and
                // "abc124" both pass checkPassword but fail equals, so the mismatch toast appears
                // and nothing is submitted.
                if (!ViewUtils.checkAccount(v.getContext(), account)) return;
                if (!ViewUtils.checkPassword(v.getContext(), pwd)) return;
                if (!ViewUtils.checkPassword(v.getContext(), pwd2)) return;
                if (!pwd.equals(pwd2)) {
                    ViewUtils.showToast(v.getContext(), v.getContext().getString(ResourceUtil.getStringId(v.getContext(), "quatetia_passwd_unmatched_tips")));
                    return;
                }
                // The first argument is false here, while the bind and bind-email pages pass true
                // with the same account and password.
                presenter.submit(false, account, pwd);
            }
        });
    }

    /*绑定邮箱*/
    private void setupBind() {
        // Uses the same button ids as the login page, but these are found inside bindView, so they
        // are separate views with separate listeners.
        View facebookBtn = ViewUtils.findView(bindView, "facebook_login_btn");
        View twitterBtn = ViewUtils.findView(bindView, "twitter_login_btn");
        View lineBtn = ViewUtils.findView(bindView, "line_login_btn");
        View huaweiBtn = ViewUtils.findView(bindView, "huawei_login_btn");
        View googleBtn = ViewUtils.findView(bindView, "google_login_btn");
        View naverBtn = ViewUtils.findView(bindView, "naver_login_btn");
        final EditText accountEdit = (EditText) ViewUtils.findView(bindView, "account_edit");
        final EditText pwdEdit = (EditText) ViewUtils.findView(bindView, "pwd_edit");
        final EditText pwdEdit2 = (EditText) ViewUtils.findView(bindView, "pwd_edit2");
        Button loginBtn = (Button) ViewUtils.findView(bindView, "login_btn");

        // On this page, only the first password field gets the default typeface set.
        pwdEdit.setTypeface(Typeface.DEFAULT);

        // When presenter is null, the buttons keep their layout visibility. The click handlers
        // still read presenter when tapped.
        if (presenter != null) {
            facebookBtn.setVisibility(presenter.isFbEnabled() ? View.VISIBLE : View.GONE);
            twitterBtn.setVisibility(presenter.isTwitterEnabled() ? View.VISIBLE : View.GONE);
            lineBtn.setVisibility(presenter.isLineEnabled() ? View.VISIBLE : View.GONE);
            huaweiBtn.setVisibility(presenter.isHuaweiEnabled() ? View.VISIBLE : View.GONE);
            googleBtn.setVisibility(presenter.isGoogleEnabled() ? View.VISIBLE : View.GONE);
            naverBtn.setVisibility(presenter.isNaverEnabled() ? View.VISIBLE : View.GONE);
        }
        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindFacebook();
            }
        });
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindTwitter();
            }
        });
        lineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindLine();
            }
        });
        huaweiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindHuawei();
            }
        });
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindGoogle();
            }
        });
        naverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindNaver();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validation matches the register page. Both passwords must pass checkPassword
                // and be equal before submitting.
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                String pwd2 = pwdEdit2.getText().toString().trim();
                if (!ViewUtils.checkAccount(v.getContext(), account)) return;
                if (!ViewUtils.checkPassword(v.getContext(), pwd)) return;
                if (!ViewUtils.checkPassword(v.getContext(), pwd2)) return;
                if (!pwd.equals(pwd2)) {
                    ViewUtils.showToast(v.getContext(), v.getContext().getString(ResourceUtil.getStringId(v.getContext(), "quatetia_passwd_unmatched_tips")));
                    return;
                }
                // Passes true, the same as the bind-email page and unlike register.
                presenter.submit(true, account, pwd);
            }
        });
    }

    /*绑定邮箱2*/
    private void setupBindEmail() {
        // This uses bindEmailView, the second register-layout instance shown as the bind-email
        // page (tag 131).
        final EditText accountEdit = (EditText) ViewUtils.findView(bindEmailView, "account_edit");
        final EditText pwdEdit = (EditText) ViewUtils.findView(bindEmailView, "pwd_edit");
        final EditText pwdEdit2 = (EditText) ViewUtils.findView(bindEmailView, "pwd_edit2");
        accountEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit2.setTypeface(Typeface.DEFAULT);
        Button confirmBtn = (Button) ViewUtils.findView(bindEmailView, "confirm_btn");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                String pwd2 = pwdEdit2.getText().toString().trim();
                // Runs the same account, password and match checks as the register page, in the
                // same order.
                if (!ViewUtils.checkAccount(v.getContext(), account)) return;
                if (!ViewUtils.checkPassword(v.getContext(), pwd)) return;
                if (!ViewUtils.checkPassword(v.getContext(), pwd2)) return;
                if (!pwd.equals(pwd2)) {
                    ViewUtils.showToast(v.getContext(), v.getContext().getString(ResourceUtil.getStringId(v.getContext(), "quatetia_passwd_unmatched_tips")));
                    return;
                }
                // Submits with true, like the bind page, even though the layout is the register
                // layout.
                presenter.submit(true, account, pwd);
            }
        });
    }

    /*忘记密码 or 绑定邮箱*/
    private void setupSendCode() {
        // This page takes only an account. The code is sent to it only if the cooldown check below
        // passes.
        final EditText accountEdit = (EditText) ViewUtils.findView(forgetPwdView, "account_edit");
        accountEdit.setTypeface(Typeface.DEFAULT);
        Button nextBtn = (Button) ViewUtils.findView(forgetPwdView, "confirm_btn");
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                if (!ViewUtils.checkAccount(v.getContext(), account)) return;
                // A stored time of 0, the default when nothing was recorded, skips the cooldown
                // entirely.
                long sendTime = PreferenceUtils.getSendTime(account, 0L);
                if (sendTime > 0L) {
                    long now = System.currentTimeMillis();
                    // The limit is 1000 * 60 * 60 = 3,600,000 ms, which is one hour. For example,
                    // if a send was recorded 30 minutes ago, the difference is 1,800,000, which is
                    // under the limit, so the quick-click toast shows and sendCode is not called.
                    // At 61 minutes, the difference of 3,660,000 lets the request through.
                    if (now - sendTime < 1000 * 60 * 60) {
                        Toast.makeText(accountEdit.getContext(), accountEdit.getContext().getText(ResourceUtil.getStringId(accountEdit.getContext(), "quick_click_tips")), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The cooldown time is not recorded here. It is written in showPasswordReset when
                // the presenter reports success.
                presenter.sendCode(account);
            }
        });
    }

    /**
     * Looks up the shared frame views that switchTo depends on, so this must run before any
     * switchTo call.
     */
    private void setupTitleBar() {
        backgroundView = ViewUtils.findView(baseView, "background");
        titleTv = (TextView) ViewUtils.findView(baseView, "title");
        bodyLayout = (ViewGroup) ViewUtils.findView(baseView, "body");
        closeBtn = ViewUtils.findView(baseView, "close_btn");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("tag: " + bodyLayout.getChildAt(0).getTag());
                try {
                    // Cast inside try. An untagged page throws while unboxing, and the catch below
                    // closes the dialog.
                    int tag = (Integer) (bodyLayout.getChildAt(0).getTag());
                    // Nothing happens on these pages. switchTo also hides the close button on
                    // login and logged-in pages.
                    if (tag == 123 || tag == 130) {//登录页面or登录成功
                    } else if (tag == 131) {//注册邮箱页面
                        // Bind-email goes back to the logged-in page, the same as the back key
                        // does.
                        switchTo(loginedView);
                    } else if (tag == 128 || tag == 129) {//策略协议页面//绑定页面
                        // Policy and bind pages close the whole dialog. The listener is cleared
                        // and the field is nulled, so later callbacks skip it.
                        if (dialog != null) {
                            presenter.setListener(null);
                            dialog.dismiss();
                            dialog = null;
                        }
                    } else {
                        // Forgot-password, register and last-login all return to the login page.
                        switchTo(loginView);
                    }
                } catch (Exception e) {
                    // Any failure while reading the tag dismisses and nulls the dialog, but does
                    // not clear the presenter listener.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });
    }

    private void setupPolicy() {
        Button agreementBtn = (Button) ViewUtils.findView(policyView, "privacy1_btn");
        Button privacyBtn = (Button) ViewUtils.findView(policyView, "privacy2_btn");
        Button agreeBtn = (Button) ViewUtils.findView(policyView, "confirm_btn");
        agreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two policy buttons differ only in the int passed to openPolicy, 1 or 2. The
                // presenter decides what each opens.
                presenter.openPolicy(1);
            }
        });
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPolicy(2);
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing dismisses and nulls the dialog first, then calls presenter.agreePolicy.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                presenter.agreePolicy();
            }
        });
    }

    private void setupLoginButtons() {
        View fbBtn = ViewUtils.findView(loginView, "facebook_login_btn");
        View twitterBtn = ViewUtils.findView(loginView, "twitter_login_btn");
        View lineBtn = ViewUtils.findView(loginView, "line_login_btn");
        View guestBtn = ViewUtils.findView(loginView, "guest_login_btn");
        View huaweiBtn = ViewUtils.findView(loginView, "huawei_login_btn");
        View naverBtn = ViewUtils.findView(loginView, "naver_login_btn");
        View googleBtn = ViewUtils.findView(loginView, "google_login_btn");
        View registerBtn = ViewUtils.findView(loginView, "register_btn");
        View forgetPwdBtn = ViewUtils.findView(loginView, "pwd_forget_btn");
        final EditText accountEdit = (EditText) ViewUtils.findView(loginView, "account_edit");
        final EditText pwdEdit = (EditText) ViewUtils.findView(loginView, "pwd_edit");
        Button loginBtn = (Button) ViewUtils.findView(loginView, "login_btn");

        pwdEdit.setTypeface(Typeface.DEFAULT);

        // Each third-party button is shown only if the presenter enables it. The guest button and
        // the email login form are always left as laid out.
        if (presenter != null) {
            fbBtn.setVisibility(presenter.isFbEnabled() ? View.VISIBLE : View.GONE);
            twitterBtn.setVisibility(presenter.isTwitterEnabled() ? View.VISIBLE : View.GONE);
            lineBtn.setVisibility(presenter.isLineEnabled() ? View.VISIBLE : View.GONE);
            huaweiBtn.setVisibility(presenter.isHuaweiEnabled() ? View.VISIBLE : View.GONE);
            naverBtn.setVisibility(presenter.isNaverEnabled() ? View.VISIBLE : View.GONE);
            googleBtn.setVisibility(presenter.isGoogleEnabled() ? View.VISIBLE : View.GONE);
        }

        huaweiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginHuawei();
            }
        });
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginGoogle();
            }
        });
        naverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginNaver();
            }
        });
        fbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginFacebook();
            }
        });
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginTwitter();
            }
        });
        lineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginLine();
            }
        });
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginGuest();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                if (!ViewUtils.checkAccount(v.getContext(), account)) return;
                // Login uses checkLoginPassword, while the register and bind pages use
                // checkPassword for new passwords.
                if (!ViewUtils.checkLoginPassword(v.getContext(), pwd)) return;
                // Fields are trimmed before both validation and login, so surrounding spaces are
                // never sent.
                presenter.login(account, pwd);
            }
        });
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(forgetPwdView);
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(registerView);
            }
        });

        // The stored value is expected to be a LoginPlatform constant name. An empty value, or the
        // name of Token, skips the last-used tip entirely.
        String loginName = PreferenceUtils.getString("last_login_channel", "");
        if (!TextUtils.isEmpty(loginName) && !loginName.equals(LoginPlatform.Token.name())) {//有登录过；Token除外
            try {
                // valueOf throws IllegalArgumentException for an unknown name. The catch below
                // logs the message, and no tip is shown.
                LoginPlatform lastLogInChannel = LoginPlatform.valueOf(loginName);
                String labelId = "";
                // For example, a stored "Google" selects "google_btn_tips_last", and that view
                // inside loginView is made visible.
                switch (lastLogInChannel) {
                    case Fb:
                        labelId = "fb_btn_tips_last";
                        break;
                    case Guest:
                        labelId = "guest_btn_tips_last";
                        break;
                    case Huawei:
                        labelId = "huawei_btn_tips_last";
                        break;
                    case Naver:
                        labelId = "naver_btn_tips_last";
                        break;
                    case Google:
                        labelId = "google_btn_tips_last";
                        break;
                    case Line:
                        labelId = "line_btn_tips_last";
                        break;
                    case PC:
                        labelId = "login_btn_tips_last";
                        break;
                    case Twitter:
                        labelId = "twitter_btn_tips_last";
                        break;
                    default:
                        // The return exits setupLoginButtons, but it sits after every listener has
                        // been set, so an unlisted constant only skips the tip.
                        return;
                }
                // If the layout has no view with this id, the call on tipsLast throws, and the
                // catch logs it.
                View tipsLast = ViewUtils.findView(loginView, labelId);
                tipsLast.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    private void setupLoggedIn() {
        loginedTv = (TextView) ViewUtils.findView(loginedView, "logined_tv");
        nowLoginedTv = (TextView) ViewUtils.findView(loginedView, "now_logined_tv");
        nowBindTv = (TextView) ViewUtils.findView(loginedView, "now_bind_tv");

        View bindTips = ViewUtils.findView(loginedView, "bind_tips");
        TextView tipsTv = (TextView) ViewUtils.findView(loginedView, "tips_tv");
        View fbBtn = ViewUtils.findView(loginedView, "facebook_bind_btn");
        View twitterBtn = ViewUtils.findView(loginedView, "twitter_bind_btn");
        View lineBtn = ViewUtils.findView(loginedView, "line_bind_btn");
        View emailBtn = ViewUtils.findView(loginedView, "email_btn");
        Button switchAccountBtn = (Button) ViewUtils.findView(loginedView, "login_out_btn");
        Button logoutBtn = (Button) ViewUtils.findView(loginedView, "login_btn");
        View guestBtn = ViewUtils.findView(loginedView, "guest_btn");
        View huaweiBtn = ViewUtils.findView(loginedView, "huawei_bind_btn");
        View googleBtn = ViewUtils.findView(loginedView, "google_bind_btn");
        View naverBtn = ViewUtils.findView(loginedView, "naver_bind_btn");

        // Unlike the login and bind pages, this method reads the presenter flags without a null
        // check. It assumes bindPresenter already ran with a non-null presenter.
        twitterBtn.setVisibility(presenter.isTwitterEnabled() ? View.VISIBLE : View.GONE);
        lineBtn.setVisibility(presenter.isLineEnabled() ? View.VISIBLE : View.GONE);
        fbBtn.setVisibility(presenter.isFbEnabled() ? View.VISIBLE : View.GONE);
        huaweiBtn.setVisibility(presenter.isHuaweiEnabled() ? View.VISIBLE : View.GONE);
        googleBtn.setVisibility(presenter.isGoogleEnabled() ? View.VISIBLE : View.GONE);
        naverBtn.setVisibility(presenter.isNaverEnabled() ? View.VISIBLE : View.GONE);

        // isLoggedIn is read once at setup, for the tip text and the guest/email buttons. For
        // example, when logged in, the tip is "account_switch", guest is visible and email is
        // gone. The click handlers below re-read the state when tapped.
        if (presenter.isLoggedIn()) {
            // Passes a resource id to setText(int), so the text is resolved from string resources.
            tipsTv.setText(ResourceUtil.getStringId(tipsTv.getContext(), "account_switch"));
            bindTips.setVisibility(View.INVISIBLE);
            guestBtn.setVisibility(View.VISIBLE);
            emailBtn.setVisibility(View.GONE);
        } else {
            tipsTv.setText(ResourceUtil.getStringId(tipsTv.getContext(), "connection"));
            bindTips.setVisibility(View.VISIBLE);
            guestBtn.setVisibility(View.GONE);
            emailBtn.setVisibility(View.VISIBLE);
        }

        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button either switches accounts (login) or links a channel (bind),
                // depending on the current logged-in state. The handlers below follow the same
                // pattern.
                if (presenter.isLoggedIn()) {//切换
                    presenter.loginTwitter();
                } else {//绑定
                    presenter.bindTwitter();
                }
            }
        });
        lineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.isLoggedIn()) {//切换
                    presenter.loginLine();
                } else {//绑定
                    presenter.bindLine();
                }
            }
        });
        // Email binding opens bindEmailView, whose back and close actions return to this page.
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTo(bindEmailView);
            }
        });
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loginGuest();
            }
        });

        fbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isLoggedIn()) {//切换
                    presenter.loginFacebook();
                } else {//绑定
                    presenter.bindFacebook();
                }
            }
        });
        huaweiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isLoggedIn()) {//切换
                    presenter.loginHuawei();
                } else {//绑定
                    presenter.bindHuawei();
                }
            }
        });
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isLoggedIn()) {//切换
                    presenter.loginGoogle();
                } else {//绑定
                    presenter.bindGoogle();
                }
            }
        });
        naverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isLoggedIn()) {//切换
                    presenter.loginNaver();
                } else {//绑定
                    presenter.bindNaver();
                }
            }
        });
        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the login page without calling logout. The current session is only
                // replaced if a new login succeeds.
                switchTo(loginView);
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logout is called before the dismissal, and the listener is left set.
                presenter.logout();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * Switches to a content view
     *
     * @param newView the view to switch
     */
    private void switchTo(View newView) {
        newView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        try {
            // A null or non-Integer tag throws here. The catch prints it and leaves the title as
            // it was, and the close button, body swap and height update still run.
            int tag = (Integer) (newView.getTag());
            switch (tag) {
                case 123: //登录
                    titleTv.setText(ResourceUtil.getStringId(titleTv.getContext(), "title_login"));
                    break;
                case 124: //忘记密码
                    titleTv.setText(ResourceUtil.getStringId(titleTv.getContext(), "title_forget_password"));
                    break;
                case 125: //注册
                    titleTv.setText(ResourceUtil.getStringId(titleTv.getContext(), "title_register"));
                    break;
                case 128: //协议界面
                    // The policy page shows no title text.
                    titleTv.setText("");
                    break;
                case 129: //连接
                    // The bind (129) and bind-email (131) pages share the same title resource.
                    titleTv.setText(ResourceUtil.getStringId(titleTv.getContext(), "title_bind_email"));
                    break;
                case 131: //注册邮箱
                    titleTv.setText(ResourceUtil.getStringId(titleTv.getContext(), "title_bind_email"));
                    break;
                case 130: //已登录
                    titleTv.setText(ResourceUtil.getStringId(titleTv.getContext(), "title_center"));
                    // Re-read on every switch to this page, so the account info and channel match
                    // the presenter at that moment.
                    loginedTv.setText(presenter.getLoginInfo());
                    nowLoginedTv.setText(String.format("%s: %s",
                            nowLoginedTv.getContext().getString(ResourceUtil.getStringId(nowLoginedTv.getContext(), "login_type")),
                            UiJpHandler.getLoginChannelString(loginedTv.getContext().getApplicationContext())));
                    // The bind status line appears only for guest logins. It shows the "on" text
                    // with the account in parentheses when the presenter is logged in, and the
                    // "off" text alone otherwise. Other logins hide it with INVISIBLE, which keeps
                    // its space.
                    if (UiJpHandler.isGuestLogin()) {
                        nowBindTv.setVisibility(View.VISIBLE);
                        String nowBindText = presenter.isLoggedIn()
                                ? String.format("%s(%s)",
                                nowBindTv.getContext().getString(ResourceUtil.getStringId(nowBindTv.getContext(),
                                        "connection_status_on")),
                                presenter.getAccount())
                                : String.format("%s",
                                nowBindTv.getContext().getString(ResourceUtil.getStringId(nowBindTv.getContext(), "connection_status_off")));
                        nowBindTv.setText(nowBindText);
                    } else {
                        nowBindTv.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compared by reference, so only these two exact page instances hide the close button.
        if (newView == loginView || newView == loginedView) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
        }

        // The old page is removed before the new one is added, so the child at index 0 that the
        // routers read is always the page just switched to.
        ViewUtils.clearViews(bodyLayout);
        ViewUtils.addView(bodyLayout, newView);

        // The background height is the page's measured height plus a fixed 175 (49 + 63 + 63), in
        // pixels. For example, a page measured at 400 gives 575. requestLayout is needed for the
        // changed LayoutParams to take effect.
        backgroundView.getLayoutParams().height = newView.getMeasuredHeight() + (49 + 63 + 63);
        backgroundView.requestLayout();
    }
}
