/*
 * Shows one custom content page in a WebView, fetched through PageContentAPI either by content id
 * or by target URL. updateUi either loads the content as a URL, after setting cookies, member
 * placeholders and optional headers, or renders it as free-form HTML with up to three action
 * buttons under it. WebView callbacks route tapped links to the dialer, mail, SMS, other apps or
 * in-app screens, and handle downloads and vCard data URLs. Page-start, page-finish and
 * console-message callbacks share the initialLoad and timer state, and set a flag in an
 * activity-scoped WebViewModel that tells the activity when to perform its delayed transition.
 */
package com.seltetor.fragments.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.folio.FolioChargesListFragment;
import com.seltetor.listeners.AddToItineraryListener;
import com.seltetor.listeners.OnCallListener;
import com.seltetor.models.CustomContentAdditionalConfig;
import com.seltetor.models.CustomContentCookie;
import com.seltetor.models.CustomContentHeader;
import com.seltetor.models.CustomPageContent;
import com.seltetor.models.ItineraryItem;
import com.seltetor.models.MemberCookie;
import com.seltetor.models.MenuItem;
import com.seltetor.models.MenuItemButton;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.ShouldPerformDelayedTransition;
import com.seltetor.models.WebViewModel;
import com.seltetor.sdk.AppAnalyticsAPI;
import com.seltetor.sdk.AppConfigAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.utils.FileUtils;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Holds page state that the WebView callbacks share: initialLoad and onPageStartedFired make the
 * transition logic run once, the two timers act as fallbacks, and customContent must be fetched
 * before URL routing or header lookups read it.
 */
public class CustomPageContentFragment extends BaseFragment {
    public static final String Tag = "Custom Content";
    /**
     * Content id sent to PageContentAPI; the relaunch handler treats a value of zero or less as
     * meaning the page is addressed by its target URL instead.
     */
    private int customId;
    /**
     * Starts as the menu label and is replaced by any non-empty document title the WebView
     * reports; it feeds the analytics screen name and the itinerary item.
     */
    private String title;
    /**
     * Title bar text captured on the first onResume and reused on later resumes, so the bar shows
     * the same text after returning to this fragment.
     */
    private String cachedTitleBarText;
    private WebView content;
    private ProgressBar progress;
    private RelativeLayout mainLayout;
    protected Activity mActivity;
    /**
     * Result of the last fetch; null until getData's callback runs.
     */
    private CustomPageContent customContent;
    private ScreenConfig screenConfig;
    private LinearLayout buttonsContainer;
    private LinearLayout button1;
    private LinearLayout button2;
    private LinearLayout button3;
    private GDTextView button1IconView;
    private GDTextView button2IconView;
    private GDTextView button3IconView;
    private GDTextView button1LabelView;
    private GDTextView button2LabelView;
    private GDTextView button3LabelView;
    private ItineraryItem itineraryItem;
    /**
     * Only the general constructor sets this list; it stays null for a menu item, and then no
     * buttons are shown.
     */
    private List<MenuItemButton> buttons;
    /**
     * JavaScript body run after the first finished page load; it is cleared to an empty string
     * afterwards, so later navigations do not run it again.
     */
    private String scriptToExecute;
    private String customContentTargetUrl;
    /**
     * Shared with the activity because it is obtained from the activity-scoped ViewModelProvider;
     * its loaded flag tells the activity whether to perform the delayed transition.
     */
    WebViewModel webViewModel;
    /**
     * Fallback timer for delayed transitions. It is cancelled when the console signals readiness
     * or the view is destroyed.
     */
    CountDownTimer delayedTransitionTimer;

    /**
     * True until the first page load has been handled by onPageStarted or onPageFinished.
     */
    boolean initialLoad = true;
    /**
     * Set by onPageStarted so onPageFinished only treats the load as the initial one if a start
     * was actually seen.
     */
    boolean onPageStartedFired = false;
    /**
     * Set in onDestroyView and reset in onCreate, so onResume refetches content when the view is
     * rebuilt from the back stack, and the token refresh prompt is suppressed in that state.
     */
    private boolean isRestoredFromBackstack = false;
    private MainActivity mainActivity;
    /**
     * Turned on by a console redirect; from then on, progress and navigation callbacks reopen the
     * progress dialog whenever it is not showing.
     */
    boolean showProgressOnRedirect = false;

    /**
     * Closes the progress dialog after eight seconds if no page finish arrives first.
     */
    CountDownTimer progresserTimer;

    /**
     * Copied from the content's additional config; when true, the progress dialog closes as soon
     * as the first page starts.
     */
    boolean navigateToWebViewOnPageStart = false;

    /**
     * Target URL remembered for the session relaunch dialog.
     */
    String originalUrl = "";

    /**
     * Defaults to a blank item so the no-argument constructor still has a menu item to read flags
     * and labels from.
     */
    private MenuItem mMenuItem = new MenuItem();

    /**
     * Leaves customId at 0, the menu item blank and buttons null.
     */
    public CustomPageContentFragment() {
    }

    // constructor for general custom page
    public CustomPageContentFragment(int customContentId, String label, List<MenuItemButton> buttons, String scriptToExecute, boolean hasDelayedTransition, String customContentTargetUrl) {
        // Builds a menu item for this page with type "Free Form"; updateUi may still switch it to
        // "URL" if the fetched content looks like a link.
        mMenuItem.setCustomContentId(customContentId);
        mMenuItem.setLabel(label);
        mMenuItem.setCustomContentType("Free Form");
        mMenuItem.setIsCustomContent(true);
        mMenuItem.setDelayedTransition(hasDelayedTransition);
        this.customId = mMenuItem.getCustomContentId();
        this.title = mMenuItem.getLabel();
        this.buttons = buttons;
        this.scriptToExecute = scriptToExecute;
        this.customContentTargetUrl = customContentTargetUrl;
        // The relaunch handler reopens this URL when there is no positive content id.
        this.originalUrl = customContentTargetUrl;
    }

    // constructor for a menu item
    public CustomPageContentFragment(MenuItem mMenuItem) {
        // Buttons, script and target URL stay null on this path, so the page is fetched by the
        // menu item's content id.
        this.mMenuItem = mMenuItem;
        this.customId = mMenuItem.getCustomContentId();
        this.title = mMenuItem.getLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the next onResume as a return from the back stack, which triggers a refetch.
        isRestoredFromBackstack = true;
        if (delayedTransitionTimer != null) {
            // Stops the delayed-transition fallback so it cannot fire against a destroyed view.
            delayedTransitionTimer.cancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A freshly created instance is not a back-stack restore.
        isRestoredFromBackstack = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_custom_page, null);

        // The view model is keyed to the activity instance, so the activity and this fragment read
        // and write the same loaded flag.
        webViewModel = new ViewModelProvider(MainActivity.mainActivityInstance, new ViewModelProvider.NewInstanceFactory()).get(WebViewModel.class);

        // refer to main activity
        mainActivity = (MainActivity) getActivity();
        // get main layout
        mainLayout = mainActivity.getMainLayout();
        // apply screen settings
        screenConfig = Utils.applyScreenSettings((MainActivity) getActivity(), mainLayout, "CustomPageContentFragment");
        // Sets the title bar from the menu label and the hotel name before any content arrives.
        mainActivity.setTitleBar(true, true, mMenuItem.getLabel(), SingleAppConfig.getInstance().getHotelName(), "CustomPageContentFragment", null);

        content = view.findViewById(R.id.webview);

        // The chrome client tracks the page title, shows progress during console redirects, reacts
        // to console messages and supplies windows for popups.
        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // Empty titles are ignored, so the menu label stays in use until the page provides
                // a real title.
                if (!StringUtils.isEmpty(t)) {
                    // set title
                    title = t;
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // show progress while redirecting
                if (showProgressOnRedirect && !Progresser.isProgressDialogShowing()) {
                    Progresser.show(MainActivity.mainActivityInstance);
                }

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.message() != null) {
                    // A console message equal to the configured transition message, compared
                    // case-insensitively, acts as a readiness signal from the page; it is honoured
                    // only when delayed transitions are enabled for this item.
                    if (consoleMessage.message().equalsIgnoreCase(SingleAppConfig.getInstance().getWebviewTransitionConsoleMessage())
                    && hasWebViewDelayedTransition()) {
                        // if the counter has value, cancel it
                        if (delayedTransitionTimer != null) {
                            // The page signalled before the 15-second fallback expired, so the
                            // fallback is cancelled to avoid a second transition.
                            delayedTransitionTimer.cancel();
                        }

                        // perform delayed transition
                        performDelayedTransition();

                    } else if (consoleMessage.message().equalsIgnoreCase("tokenrefresh") && !isRestoredFromBackstack) {
                        // prompt token refresh message
                        AlertDialog tokenRefreshPrompt = new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("")
                                .setMessage("Your session has timed out due to inactivity. Please tap the button below to relaunch the page.")
                                .setPositiveButton("Relaunch", (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                    // The relaunch clears the back stack to home and then opens a
                                    // new menu item that copies this page's delayed-transition
                                    // flag and content id.
                                    MainActivity.mainActivityInstance.clearBackStackAndGoHomeSingle();
                                    MenuItem menuItem = new MenuItem();
                                    menuItem.setDelayedTransition(mMenuItem.getDelayedTransition());
                                    menuItem.setIsCustomContent(true);
                                    menuItem.setCustomContentId(mMenuItem.getCustomContentId());
                                    // For example, content id 42 gives the link target
                                    // "/custom&customid=42"; with no positive id the page is
                                    // reopened by its original target URL instead.
                                    if (menuItem.getCustomContentId() > 0) {
                                        menuItem.setLinkTarget("/custom&customid=" + menuItem.getCustomContentId());
                                    } else {
                                        menuItem.setCustomContentTargetUrl(originalUrl);
                                    }

                                    MainActivity.mainActivityInstance.navigate(menuItem);
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .show();

                        // Reports the console message to analytics together with the current
                        // content URL.
                        tokenRefreshLog(consoleMessage.message());
                    } else if (consoleMessage.message().startsWith("GG-Link:")) {
                        // Messages with one of two link prefixes carry a URL after the prefix,
                        // which is loaded into this WebView.
                        redirectToConsoleUrl(consoleMessage.message(), "GG-Link:");
                    } else if (consoleMessage.message().startsWith("EncoreTTSSO-Link:")) {
                        redirectToConsoleUrl(consoleMessage.message(), "EncoreTTSSO-Link:");
                    }
                }
                // Returning true marks every console message as handled, including ones that match
                // no branch.
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Gives a new detached WebView to the transport, so pages opening a new window get
                // a target; the new view is never added to the layout.
                WebView newWebView = new WebView(getContext());

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }
        });

        content.setWebViewClient(new WebViewClient() {
            // Shows the inline progress bar for each page start, not only the first.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                onPageStartedFired = true;

                // On the first load, with no delayed transition configured, the activity is told
                // right away that it may transition.
                if (initialLoad && !hasWebViewDelayedTransition()) {
                    initialLoad = false;
                    performDelayedTransition();

                    // With navigateToWebViewOnPageStart the progress dialog closes immediately;
                    // otherwise it stays up until the page finishes or the eight-second timer
                    // closes it.
                    if (navigateToWebViewOnPageStart) {
                        closeProgresser();
                    } else {
                        // close the progresser after 8 seconds at the latest
                        progresserTimer = new CountDownTimer(8000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                closeProgresser();
                            }
                        }.start();
                    }


                }
            }

            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                // Runs the configured script once; null and empty scripts are skipped.
                if (scriptToExecute != null && scriptToExecute.length() > 0) {
                    // Wraps the script in a function and calls it through a javascript: URL; for
                    // example, a script "a();" becomes "javascript:function androidAppJs() {
                    // a();}; androidAppJs();".
                    String jsFunction = "javascript:function androidAppJs() { " + scriptToExecute + "}; androidAppJs();";
                    content.loadUrl(jsFunction);
                }

                scriptToExecute = "";


                // Reached on the first load only when onPageStarted left initialLoad true, which
                // happens when a delayed transition is configured.
                if (initialLoad && onPageStartedFired) {
                    if (hasWebViewDelayedTransition()) {
                        // delayed transition - set a 15-second expiration just in case
                        delayedTransitionTimer = new CountDownTimer(15000, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                performDelayedTransition();
                            }
                        }.start();
                    }
                    // Cleared here so later page finishes in the same view do not start another
                    // fallback timer.
                    initialLoad = false;
                }

                // The page finished, so the eight-second fallback is no longer needed.
                if (progresserTimer != null) {
                    progresserTimer.cancel();
                }

                // close progresser
                closeProgresser();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
                // Closes the progress dialog on any resource error so it does not stay up over a
                // failed page.
                super.onReceivedError(view, request, errorResponse);
                closeProgresser();

                // error -10 is an unsupported url scheme
                if (errorResponse != null && errorResponse.getErrorCode() == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    // Routes the failed request through the same link dispatch as a tap, for
                    // example to open an external app, and then pops this fragment; any exception
                    // here, including a failed cast of the context, is swallowed.
                    try {
                        shouldOverrideUrlLoading(content, request);
                        // go back in stack
                        ((MainActivity)getContext()).popBackStack();
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // if there is no web resource request do not attempt any further processing
                if (request == null || request.getUrl() == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // show progress while redirecting
                if (showProgressOnRedirect && !Progresser.isProgressDialogShowing()) {
                    // Keeps progress visible during navigations that follow a console redirect.
                    Progresser.show(MainActivity.mainActivityInstance);
                }
                // The branches below are checked in order, so a URL matching more than one rule
                // takes the first match.
                String url = request.getUrl().toString();
                // URLs with this fixed prefix are handed to whatever app handles them.
                if (url.startsWith("metropolitan")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Opens the dialer with the number filled in; unlike the page buttons, there
                    // is no confirmation dialog.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("youtube.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.endsWith(".pdf") && !mMenuItem.isOpenInSystemBrowser()) {
                    view.loadUrl("https://docs.google.com/viewer?url=" + url);
                } else if (url.endsWith("?e3pdf") && !mMenuItem.isOpenInSystemBrowser()) {
                    Uri uri = Uri.parse(customContent.getContent());
                    Intent intent = new Intent(Intent.ACTION_VIEW);//intent can specifiy a action , view in this case
                    intent.setDataAndType(uri, "application/pdf");//send uri with file types
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try {
                        startActivity(intent);
                    } catch (Exception ex) {
                        // Falls back to a plain view intent without a MIME type if no app accepted
                        // the typed PDF intent.
                        Intent secIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                        secIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(secIntent);
                        } catch (Exception e2) {
                            // there is no app which can open the file
                            Toast.makeText(mainActivity, "File can't be opened.", Toast.LENGTH_LONG).show();                        }
                    }

                    // Tells the activity not to perform the delayed transition, since the document
                    // opened outside this page.
                    webViewModel.getWebViewLoaded().setValue(ShouldPerformDelayedTransition.NO);

                } else if (url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.endsWith("/digitalKey")) {
                    MenuItem digitalKeyMenuItem = new MenuItem();
                    digitalKeyMenuItem.setLinkTarget("/digitalKey");
                    MainActivity.mainActivityInstance.navigate(digitalKeyMenuItem);
                    return false;
                } else if (url.endsWith("/folioCharges")) {
                    // Closes any progress dialog before pushing the folio charges list; returning
                    // false also lets the WebView load the URL.
                    Progresser.close();
                    MainActivity.mainActivityInstance.startFragment(new FolioChargesListFragment(), "Folio Charges List", null, null, null);
                    return false;
               } else if (url.startsWith("data:text/vcard;base64,")) {
                    processContactList(url);
               } else {
                    // Headers are attached only for the content's own host, e.g. a link on the
                    // same host as the page URL gets them while links to other hosts load without
                    // them.
                    if (isCustomContentHost(request.getUrl())) {
                        view.loadUrl(url, getCustomContentHeaders());
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // Every other branch returns true, so the WebView itself does not load those URLs.
                return true;
            }


        });

        content.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript must be on for the transition console messages, the injected script and
        // console redirects to work.
        content.getSettings().setJavaScriptEnabled(true);
        String userAgentString = content.getSettings().getUserAgentString();
        // Appends a fixed tag to the default user agent so served pages can tell they run inside
        // the app.
        userAgentString += " [FuelApp]";
        content.getSettings().setUserAgentString(userAgentString);
        // Multiple-window support together with automatic window opening makes popups reach
        // onCreateWindow.
        content.getSettings().setSupportMultipleWindows(true);
        content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage is enabled because web pages may rely on local storage.
        content.getSettings().setDomStorageEnabled(true);

        // fit the page to the screen width
        content.getSettings().setUseWideViewPort(true);
        // Wide viewport plus overview mode scales the page to the screen width.
        content.getSettings().setLoadWithOverviewMode(true);

        // enable pinch zooming
        content.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works without showing the on-screen zoom buttons.
        content.getSettings().setDisplayZoomControls(false);

        progress = (ProgressBar) view.findViewById(R.id.progress_bar);

        // buttons
        // initialize ui
        // container and buttons
        buttonsContainer = view.findViewById(R.id.custom_content_buttons_holder);
        // All three button views are looked up inside the container; setUpButtons decides which
        // become visible.
        button1 = buttonsContainer.findViewById(R.id.custom_content_button_1);
        button2 = buttonsContainer.findViewById(R.id.custom_content_button_2);
        button3 = buttonsContainer.findViewById(R.id.custom_content_button_3);

        button1IconView = button1.findViewById(R.id.custom_content_button_1_icon);
        button1LabelView = button1.findViewById(R.id.custom_content_button_1_label);
        button2IconView = button2.findViewById(R.id.custom_content_button_2_icon);
        button2LabelView = button2.findViewById(R.id.custom_content_button_2_label);
        button3IconView = button3.findViewById(R.id.custom_content_button_3_icon);
        button3LabelView = button3.findViewById(R.id.custom_content_button_3_label);

        // add view tree observer here, to receive layout params from button holder
        buttonsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // get container width
                int containerWidth = buttonsContainer.getWidth();
                // The listener stays registered until a layout pass reports a non-zero width and
                // at least one button; more than three buttons match no case but still remove it.
                if (containerWidth > 0 && buttons != null && buttons.size() > 0) {
                    if (buttons.size() == 1) {
                        // With one button it gets the full width, minus the margin.
                        resizeButton(button1, containerWidth, 1);
                    } else if (buttons.size() == 2) {
                        resizeButton(button1, containerWidth, 2);
                        resizeButton(button2, containerWidth, 2);
                    } else if (buttons.size() == 3) {
                        // Three buttons share the width, e.g. a container 900 px wide gives each
                        // button 900 / 3 − 10 = 290 px.
                        resizeButton(button1, containerWidth, 3);
                        resizeButton(button2, containerWidth, 3);
                        resizeButton(button3, containerWidth, 3);

                        // With three buttons the icon and label text shrink to fit the narrower
                        // buttons.
                        int size13 = getResources().getDimensionPixelSize(R.dimen.text_size_13);
                        button1IconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size13);
                        button2IconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size13);
                        button3IconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size13);
                        int size14 = getResources().getDimensionPixelSize(R.dimen.text_size_14);
                        button1LabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size14);
                        button2LabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size14);
                        button3LabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size14);

                    }

                    // Removed after the first successful sizing, so later layouts do not resize
                    // again.
                    buttonsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Any download the WebView triggers goes through a confirmation dialog instead of being
        // loaded as a page.
        content.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            processDownload(url, contentDisposition, mimeType);
        });

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Uses the activity saved in onAttach, which must be a MainActivity.
        MainActivity mainActivity = (MainActivity) mActivity;
        // get current title bar text to cache
        cachedTitleBarText = (cachedTitleBarText == null) ? (mainActivity.getTitleBarWasSet()) ? mainActivity.getTitleBarText() : "" : cachedTitleBarText;
        // set the title bar
        if (!mainActivity.getTitleBarWasSet()) {
            mainActivity.setTitleBar(true, true, cachedTitleBarText, SingleAppConfig.getInstance().getHotelName(), "CustomPageContentFragment", null);
        }

        // A view rebuilt from the back stack fetches the content again, which reloads the WebView
        // through updateUi.
        if (isRestoredFromBackstack) {
            getData();
        }

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Get data from API
     */
    @Override
    protected void getData() {
        // get content
        PageContentAPI pageContentAPI = new PageContentAPI(mActivity);
        // Only onSuccess is overridden, so failures fall back to the default callback behaviour.
        DefaultHttpCallback callback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                // get result
                customContent = result.getObj();
                // The base-class flag records whether a non-null result arrived.
                dataGetted = (customContent != null);
                updateUi();
            }
        };
        // Both the id and the target URL are sent; either may be unset, depending on which
        // constructor was used.
        pageContentAPI.customPageContent(customId, customContentTargetUrl, callback);
    }

    /**
     * Update ui
     */
    @Override
    protected void updateUi() {
        // Null or empty content shows an error dialog and hides the spinner; nothing is loaded.
        if (customContent == null || StringUtils.isEmpty(customContent.getContent())) {
            // prompt error
            Prompt.showDialog(mActivity, getString(R.string.prompt_error), getString(R.string.prompt_custom_page_empty));
            progress.setVisibility(View.GONE);
            return;
        }

        // The flag is only ever switched on here, never back off.
        if (customContent.getAdditionalConfig() != null && customContent.getAdditionalConfig().getNavigateToWebViewOnPageStart()) {
            navigateToWebViewOnPageStart = customContent.getAdditionalConfig().getNavigateToWebViewOnPageStart();
        }

        // process content
        if (customContent.getContent().startsWith("http")
            || customContent.getContent().startsWith("sms:")
            || customContent.getContent().startsWith("tel:")
            || customContent.getContent().startsWith("mailto:")
            || customContent.getContent().contains("youtube.com")
            || customContent.getContent().endsWith(".pdf")) {
            // set the custom content type to URL
            mMenuItem.setCustomContentType("URL");
        }

        // Content that looks like a link (starting with http, sms:, tel: or mailto:, containing
        // youtube.com or ending in .pdf) forces URL mode even for a Free Form item; a type
        // matching neither case loads nothing.
        switch(mMenuItem.getCustomContentType()) {
            case "URL":

                // handle pdf
                if (customContent.getContent() != null && customContent.getContent().endsWith(".pdf")) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setLinkTarget(customContent.getContent());
                    menuItem.setOpenInSystemBrowser(true);
                    ((MainActivity)getContext()).popBackStack();
                    ((MainActivity) mActivity).navigate(menuItem);

                } else {

                    // check for cookies
                    List<MemberCookie> memberCookies = Utils.getMemberCookies();
                    // flag on whether to clear cookies
                    boolean removeCurrentCookies = true;
                    // When member cookies exist, all existing WebView cookies are cleared first,
                    // then each named member cookie is set for its own domain.
                    if (memberCookies != null && memberCookies.size() > 0) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        // clear all cookies
                        cookieManager.removeAllCookies(null);
                        // set each cookie
                        for (MemberCookie mCookie : memberCookies) {
                            // Cookies without a name are skipped.
                            if (mCookie.getCookieName() == null || mCookie.getCookieName().length() == 0) {
                                continue;
                            }
                            cookieManager.setAcceptCookie(true);
                            cookieManager.setAcceptThirdPartyCookies(content, true);
                            // For example, a name "sid" with value "abc" gives the cookie string
                            // "sid=abc".
                            String cookie = mCookie.getCookieName() + "=" + mCookie.getCookieValue();
                            cookieManager.setCookie(mCookie.getCookieDomain(), cookie);
                        }
                        // do not remove current cookies
                        removeCurrentCookies = false;
                    }

                    // check for custom config
                    if (customContent.getAdditionalConfig() != null) {
                        // set cookie
                        CustomContentAdditionalConfig config = customContent.getAdditionalConfig();

                        // Forced reauthorization logs the member out, clears member data,
                        // refreshes the screen config and then runs processMemberLogout whether or
                        // not the config call succeeded.
                        if (config.getForceReauthorize()) {
                            Utils.memberLogout(new DefaultHttpCallback() {
                                @Override
                                public void onSuccess(ModelResult result) {
                                    Utils.clearMember(mainActivity);
                                    // get screen config
                                    DefaultHttpCallback callback = new DefaultHttpCallback() {
                                        @Override
                                        public void onSuccess(ModelResult result) {
                                            // get screen config
                                            ScreenConfig screenConfig = result.getObj();
                                            // A null config keeps the existing screen config.
                                            if (screenConfig != null) {
                                                // set screen config
                                                SingleAppConfig.getInstance().setScreenConfig(screenConfig);
                                            }
                                            processMemberLogout();
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String errorMessage) {
                                            processMemberLogout();
                                        }
                                    };
                                    AppConfigAPI appConfigAPI = new AppConfigAPI(MainActivity.mainActivityInstance);
                                    appConfigAPI.screenConfig(callback);
                                }
                            }, mainActivity);

                            // get out of here, the above code will get the home screen for the app and refresh the config for the user
                            closeProgresser();
                            // The break skips loading the URL, since processMemberLogout navigates
                            // away.
                            break;

                        } else {
                            // set specific device_* cookies for each url in list
                            Utils.setDeviceIdCookies(content);
                        }

                        // Sets the single config cookie; a nameless cookie is ignored.
                        if (config.getCookie() != null) {
                            CustomContentCookie cookie = config.getCookie();
                            if (cookie.getCookieName() != null && cookie.getCookieName().length() > 0) {
                                // add cookies
                                CookieManager cookieManager = CookieManager.getInstance();
                                // Existing cookies are cleared only when no member cookies were
                                // just set, so member cookies survive alongside the config cookie.
                                if (removeCurrentCookies) {
                                    cookieManager.removeAllCookies(null);
                                }

                                cookieManager.setAcceptCookie(true);
                                cookieManager.setAcceptThirdPartyCookies(content, true);
                                String sCookie = cookie.getCookieName() + "=" + cookie.getCookieValue();
                                cookieManager.setCookie(cookie.getCookieDomain(), sCookie);
                            }
                        }
                    }

                    // insert dynamic variables
                    insertDynamicWebViewVariables(customContent);


                    // The same header map is used again for later same-host links in
                    // shouldOverrideUrlLoading.
                    HashMap<String, String> headerMap = getCustomContentHeaders();

                    // load url
                    content.loadUrl(customContent.getContent(), headerMap);
                }

                break;

            case "Free Form":
                // Only free-form pages get the action buttons.
                setUpButtons();

                // A null base URL means the HTML has no origin to resolve relative links against.
                content.loadDataWithBaseURL(null, customContent.getContent(), "text/html", "utf-8", null);

                break;
        }

    }

    @Override
    public String getScreenName() {
        // For example, id 12 with title "Spa" gives "Custom Content-ID#12-Spa"; an empty title or
        // the title "Custom Page" leaves just "Custom Content-ID#12".
        String screenName = "Custom Content-ID#" + customId;
        if (!StringUtils.isEmpty(title) && !title.equals("Custom Page")) {
            screenName += "-" + title;
        }
        return screenName;
    }

    /*
    / buttons for standard
     */
    private void setUpButtons() {
        // A null or empty list hides the whole button row.
        if (buttons != null && buttons.size() != 0) {

            String buttonLabelText;
            String buttonLink;
            String buttonIconText;
            String buttonColor = "";

            // Create itinerary item
            itineraryItem = new ItineraryItem(title);

            //Construct Dynamic content buttons
            buttonsContainer.setVisibility(View.VISIBLE);
            // Only the first three entries map to views; any others are ignored.
            for (int i = 0; i < buttons.size(); i++) {
                buttonLabelText = buttons.get(i).getLabel();
                buttonColor = buttons.get(i).getBackgroundColor();
                buttonLink = buttons.get(i).getLink();
                // The icon is used only if it is non-empty and not marked to be ignored; otherwise
                // the icon view keeps its current text.
                buttonIconText = (buttons.get(i).getIcon() != null && buttons.get(i).getIcon().length() > 0 && !buttons.get(i).getIgnoreIcon()) ? buttons.get(i).getIcon() : "";

                // Each index fills its own fixed set of views; the three branches differ only in
                // which views they fill.
                if (i + 1 == 1) {
                    // button 1
                    button1.setVisibility(View.VISIBLE);
                    button1LabelView.setText(buttonLabelText);
                    // Each button needs a color string that Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise it throws.
                    button1.setBackgroundColor(Color.parseColor(buttonColor));
                    button1IconView.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
                    button1LabelView.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
                    if (buttonIconText.length() > 0) {
                        button1IconView.setText(Html.fromHtml(buttonIconText));
                    }

                    // The link "itinerary" makes the button add this page to the itinerary; any
                    // other link goes through buttonAction.
                    if (buttonLink.equals("itinerary")) {
                        button1.setOnClickListener(new AddToItineraryListener(mActivity, itineraryItem, button1, button1LabelView));
                    } else {
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buttonAction(0);
                            }
                        });
                    }
                } else if (i + 1 == 2) {
                    // button 2
                    button2.setVisibility(View.VISIBLE);
                    button2LabelView.setText(buttonLabelText);

                    button2.setBackgroundColor(Color.parseColor(buttonColor));
                    button2IconView.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
                    button2LabelView.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
                    if (buttonIconText.length() > 0) {
                        button2IconView.setText(Html.fromHtml(buttonIconText));
                    }

                    if (buttonLink.equals("itinerary")) {
                        button2.setOnClickListener(new AddToItineraryListener(mActivity, itineraryItem, button2, button2LabelView));
                    } else {
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buttonAction(1);
                            }
                        });
                    }

                } else if (i + 1 == 3) {
                    // button 3
                    button3.setVisibility(View.VISIBLE);
                    button3LabelView.setText(buttonLabelText);
                    button3.setBackgroundColor(Color.parseColor(buttonColor));
                    button3IconView.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
                    button3LabelView.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
                    if (buttonIconText.length() > 0) {
                        button3IconView.setText(Html.fromHtml(buttonIconText));
                    }

                    if (buttonLink.equals("itinerary")) {
                        button3.setOnClickListener(new AddToItineraryListener(mActivity, itineraryItem, button3, button3LabelView));
                    } else {
                        button3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buttonAction(2);
                            }
                        });
                    }
                }

            }
        } else {
            // no buttons
            buttonsContainer.setVisibility(View.GONE);

        }

    }

    /**
     * The index matches the button's position in the list, so the list must not change after
     * setUpButtons attached the listeners.
     */
    private void buttonAction(int index) {
        String link = buttons.get(index).getLink();

        // call
        if (link.startsWith("tel:")) {
            // show prompt
            Prompt.showOkCancelDialog(getActivity(), getString(R.string.prompt_confirmation), link, new OnCallListener(getActivity(), link));
        } else {
            MenuItem menuItem = new MenuItem();
            menuItem.setLinkTarget(link);
            // PDF links are opened in the system browser; all other links go through the
            // activity's normal navigation.
            if (link != null && link.endsWith(".pdf")) {
                menuItem.setOpenInSystemBrowser(true);
            }
            ((MainActivity) mActivity).navigate(menuItem);
        }

    }

    /**
     * Sets an explicit width from the share of the container width and keeps the button's current
     * height.
     */
    private void resizeButton(LinearLayout button, int containerWidth, int size) {
        // resize button
        // margins: 10 horizontal, 40 top
        int horizontalMargin = 10;
        int verticalMargin = 40;
        // get width
        int width = ((containerWidth / size) - horizontalMargin);
        // get height
        int height = button.getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // The margins are 10 px left, right and bottom and 40 px on top.
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 10);
        // re-set layout params
        button.setLayoutParams(params);
    }


    // webview can only be delayed if setting is on and menu item is set to true
    private boolean hasWebViewDelayedTransition() {
        // Both conditions are needed: a non-empty transition message in the app config and the
        // delayed-transition flag on this menu item.
        return SingleAppConfig.getInstance().getWebviewTransitionConsoleMessage() != null
                && SingleAppConfig.getInstance().getWebviewTransitionConsoleMessage().length() > 0
                && mMenuItem.getDelayedTransition();
    }

    /**
     * Replaces member placeholders in the content URL or HTML with values saved in persistent
     * storage before the page loads.
     */
    private void insertDynamicWebViewVariables(CustomPageContent customContent) {

        try {
            // replace {MemberNumber} with actual member number
            if (StringUtils.containsIgnoreCase(customContent.getContent(), "{MemberNumber}")) {
                // get member number
                if (Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_REFERENCE") != null
                        && Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_REFERENCE").length() > 0) {

                    // (?i) also matches other letter cases such as {membernumber}, and
                    // quoteReplacement makes $ or \ in the stored value literal. A placeholder is
                    // left as it is when its stored value is missing or empty.
                    String content = customContent.getContent().replaceAll("(?i)\\{MemberNumber\\}", Matcher.quoteReplacement(Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_REFERENCE")));
                    customContent.setContent(content);
                }
            }

            if (StringUtils.containsIgnoreCase(customContent.getContent(), "{MemberFirstName}")) {
                // get member first name
                if (Utils.getSharePersistent(MainActivity.mainActivityInstance, "FIRST_NAME") != null
                        && Utils.getSharePersistent(MainActivity.mainActivityInstance, "FIRST_NAME").length() > 0) {
                    String content = customContent.getContent().replaceAll("(?i)\\{MemberFirstName\\}", Matcher.quoteReplacement(Utils.getSharePersistent(MainActivity.mainActivityInstance, "FIRST_NAME")));
                    customContent.setContent(content);
                }
            }

            if (StringUtils.containsIgnoreCase(customContent.getContent(), "{MemberLastName}")) {
                // get member last name
                if (Utils.getSharePersistent(MainActivity.mainActivityInstance, "LAST_NAME") != null
                        && Utils.getSharePersistent(MainActivity.mainActivityInstance, "LAST_NAME").length() > 0) {
                    String content = customContent.getContent().replaceAll("(?i)\\{MemberLastName\\}", Matcher.quoteReplacement(Utils.getSharePersistent(MainActivity.mainActivityInstance, "LAST_NAME")));
                    customContent.setContent(content);
                }
            }
            if (StringUtils.containsIgnoreCase(customContent.getContent(), "{MemberId}")) {
                // get member id
                if (Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_EXTERNAL_ID") != null
                        && Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_EXTERNAL_ID").length() > 0) {
                    String content = customContent.getContent().replaceAll("(?i)\\{MemberId\\}", Matcher.quoteReplacement(Utils.getSharePersistent(MainActivity.mainActivityInstance, "MEMBER_EXTERNAL_ID")));
                    customContent.setContent(content);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Refreshes the activity after a forced logout and then reopens this page as a gated item.
     */
    private void processMemberLogout() {
        // clear old content
        mainActivity.clearMessages();
        // refresh slide out menu
        mainActivity.initSlidingMenu();
        // refresh app properties
        mainActivity.getProperty();

        // home screen should be shown
        // do not perform delayed transition
        webViewModel.getWebViewLoaded().setValue(ShouldPerformDelayedTransition.NO);

        // navigate to home screen
        MenuItem homeMenuItem = new MenuItem();
        // Navigates home first so the gated page that follows opens on top of the home screen.
        homeMenuItem.setLinkTarget("/home-single");
        mainActivity.navigate(homeMenuItem);

        // Marking the item gated makes the next navigation treat this page as one that requires a
        // member.
        mMenuItem.setIsGated(true);
        mainActivity.navigate(mMenuItem);

    }

    /**
     * Checks first so it only closes a dialog that is actually showing.
     */
    private void closeProgresser() {
        if (Progresser.isProgressDialogShowing()) {
            Progresser.close();
        }
    }

    /**
     * Tells the activity, through the shared view model, that this page is ready for its delayed
     * transition.
     */
    private void performDelayedTransition() {
        // perform delayed transition
        webViewModel.getWebViewLoaded().setValue(ShouldPerformDelayedTransition.YES);
    }

    /**
     * Builds a new map of the configured headers each time; with duplicate keys, the later header
     * wins. Assumes customContent is not null.
     */
    private HashMap<String, String> getCustomContentHeaders() {

        HashMap<String, String> headerMap = new HashMap<String, String>();

        if (customContent.getAdditionalConfig() != null) {

            // add headers
            if (customContent.getAdditionalConfig().getHeaders() != null && customContent.getAdditionalConfig().getHeaders().size() > 0) {
                for (CustomContentHeader header : customContent.getAdditionalConfig().getHeaders()) {

                    headerMap.put(header.getKey(), header.getValue());
                }
            }
        }

        return headerMap;


    }

    /**
     * Compares hosts case-insensitively, e.g. a link on "Example.com" matches content on
     * "example.com"; content without a parsable host never matches.
     */
    private boolean isCustomContentHost(Uri uri) {
        if (uri == null || customContent == null || customContent.getContent() == null) {
            return false;
        }
        String contentHost = Uri.parse(customContent.getContent()).getHost();
        return contentHost != null && contentHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Failures while logging are swallowed so the relaunch dialog is not affected.
     */
    private void tokenRefreshLog(String message) {
        try {
            AppAnalyticsAPI appAnalyticsAPI = new AppAnalyticsAPI(mainActivity);

            // Sends an empty URL when no content has been fetched yet.
            String url = (customContent != null) ? customContent.getContent() : "";
            appAnalyticsAPI.consoleLog(url, message);
        } catch (Exception ex) {

        }
    }

    /**
     * Splitting "PREFIX" + "target" on the prefix gives an empty first part and the target, i.e.
     * two parts; a message containing the prefix twice gives three parts and is ignored.
     */
    private void redirectToConsoleUrl(String consoleMessage, String identifier) {
        String[] consoleRedirectParams = consoleMessage.split(identifier);
        if (consoleRedirectParams.length == 2) {
            String target = consoleRedirectParams[1];
            // load url
            // show progress
            showProgressOnRedirect = true;
            Progresser.show(MainActivity.mainActivityInstance);
            content.loadUrl(target);
        }
    }

    /**
     * Guesses a file name from the URL, content disposition and MIME type, then asks before
     * downloading; any error here is swallowed.
     */
    private void processDownload(String url, String contentDisposition, String mimetype) {
        try {
            // close progresser if open
            closeProgresser();
            // file is being downloaded
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            // prompt download
            showDownloadConfirmationDialog(url, mimetype, fileName);
        } catch (Exception ex) {

        }
    }

    /**
     * A non-cancelable dialog; only "Yes" starts the download.
     */
    private void showDownloadConfirmationDialog(String url, String mimetype, String fileName) {
        // prompt download
        AlertDialog fileDownloadPrompt = new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("File Download")
                .setMessage("Do you want to download the file " + fileName)
                .setPositiveButton("Yes", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    startDownload(url, mimetype, fileName);
                })
                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.stat_sys_download)
                .setCancelable(false)
                .show();
    }

    /**
     * Queues the file in the system download manager, saves it to the public Downloads folder and
     * shows a notification that stays after completion.
     */
    private void startDownload(String url, String mimetype, String fileName) {
        // download
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.setDescription("Downloading file...");
        request.setTitle(fileName);
        // Lets the media scanner index the downloaded file.
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager)mActivity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Writes the data URL to a file, then offers it to a contacts viewer through a content URI
     * with read permission; a missing file or any exception shows an error dialog.
     */
    private void processContactList(String dataUrl) {
        try {
            // convert string contact list to vcf file
            String directoryPath = FileUtils.createAndSaveFileFromBase64Url(MainActivity.mainActivityInstance, dataUrl);

            File file = new File(directoryPath);
            if (file.exists()) {
                // view the contact file
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A FileProvider URI with read permission lets the receiving app read the private
                // file.
                Uri uri = FileProvider.getUriForFile(MainActivity.mainActivityInstance, "com.seltetor.sprucepeak.files.fileprovider", file);
                i.putExtra("output", uri);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(uri, "text/x-vcard");
                MainActivity.mainActivityInstance.startActivity(i);
            } else {
                contactSyncAlert();
            }
        } catch (Exception ex) {
            contactSyncAlert();
        }
    }

    /**
     * A cancelable error dialog with a single OK button that only dismisses it.
     */
    private void contactSyncAlert() {
        new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Add To Contacts Error")
                .setMessage("There is a problem viewing the contact file.")
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(true)
                .show();
    }
}
