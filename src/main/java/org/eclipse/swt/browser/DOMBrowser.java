package org.eclipse.swt.browser;

import com.ibm.rcp.dombrowser.sso.BrowserProxySSOEntry;
import com.ibm.rcp.dombrowser.sso.BrowserSSOEntry;
import com.ibm.rcp.dombrowser.sso.BrowserSSOManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.ie.IEWebHistory;
import org.eclipse.swt.browser.ie.dom.events.JEvent;
import org.eclipse.swt.browser.ie.dom.html.JHTMLDocument;
import org.eclipse.swt.browser.ie.dom.html.JHTMLElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLElementFactory;
import org.eclipse.swt.browser.ie.dom.html.JHTMLWindow;
import org.eclipse.swt.browser.ie.dom.html.JNavigator;
import org.eclipse.swt.browser.ie.internal.JOleEventSink;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.internal.ole.win32.IMessageFilter;
import org.eclipse.swt.internal.ole.win32.IOleCommandTarget;
import org.eclipse.swt.internal.ole.win32.IPersistStreamInit;
import org.eclipse.swt.internal.ole.win32.IServiceProvider;
import org.eclipse.swt.internal.ole.win32.ITravelLogEntry;
import org.eclipse.swt.internal.ole.win32.ITravelLogStg;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.OLECMD;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.internal.win32.FILETIME;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.DisplayDispatcher;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * A <code>Browser</code> backed by Internet Explorer that gives access to the
 * HTML DOM of the loaded page.
 */
public class DOMBrowser extends Browser {
    /**
     * The package name used for logging.
     */
    private static final String _packageName;

    /**
     * The class name used for logging.
     */
    private static final String _clazzName;

    /**
     * True once a child DOMBrowser has been opened.
     */
    private boolean bHasChildren = false;

    /**
     * True while we are in the middle of disposing.
     */
    private boolean bInDisposing = false;

    /**
     * Created lazily by getWebHistory and reused; stays null if building the history object
     * throws, so callers of getWebHistory can get null.
     */
    private IWebHistory webHistory;

    /**
     * Set once COMex.disableJVM has run in constructWebSite, so that call happens at most once per
     * class load however many browsers are built.
     */
    private static boolean disabedMSJVM = false;

    /**
     * File name of the out-of-process server; it is looked up in the directory that getJNIPath
     * returns, both to check it exists and to run it for registration.
     */
    private static final String IEOOPEXE = "IEOOP.exe"; //$NON-NLS-1$

    /**
     * Library that checkIEOOPRegistry requires next to the IEOOP executable, and that
     * checkILogStgRegistry registers with regsvr32 when the registered travel-log file is missing.
     */
    private static final String TLOGPSDLL = "tlogpsdll.dll"; //$NON-NLS-1$

    /**
     * Navigated to during IEOOP disposal, and excluded from single sign-on both in the
     * before-navigate handler and in ssoURL.
     */
    private static final String ABOUT_BLANK = "about:blank"; //$NON-NLS-1$

    /**
     * Class ID used to create the IEOOP site; filled from the registry by getIEOOPCLSID, or
     * replaced by a fresh GUID from CoCreateGuid when the lookup fails or returns fewer than 38
     * characters.
     */
    private static String IEOOPClsID = null;

    /**
     * Caches a successful checkIEOOPRegistry so later instances skip the file and registry checks;
     * a failure stores false, so the checks run again on the next IEOOP construction.
     */
    private static boolean bIEOOPRegistered = false;

    /**
     * Same caching for checkILogStgRegistry: true once the travel-log library was found registered
     * or a regsvr32 run was started.
     */
    private static boolean bTravelLogRegistered = false;

    /**
     * Shared by all instances; created and registered with COM only when the first IEOOP site is
     * built, and never replaced afterwards.
     */
    protected static IMessageFilter messageFilter;

    /**
     * The mode for the external process.
     */
    public static final int IEOOP_MODE = 0x03030000;

    /**
     * The maximum number of retries.
     */
    private static final int MAX_CIRCLE_COUNT = 99;

    /**
     * The result code on which calls are retried.
     */
    private static final int ERR_CODE = 0x80010001;

    /**
     * No behaviors.
     */
    public static final int DLCTL_NO_BEHAVIORS = 0x00008000;

    /**
     * No meta charset.
     */
    public static final int DLCTL_NO_METACHARSET = 0x00010000;

    /**
     * Disable URL encoding in the UTF-8 Format.
     */
    public static final int DLCTL_URL_ENCODING_DISABLE_UTF8 = 0x00020000;

    /**
     * Enable URL encoding in the UTF-8 Format.
     */
    public static final int DLCTL_URL_ENCODING_ENABLE_UTF8 = 0x00040000;

    /**
     * Off-line mode if not-connected.
     */
    public static final int DLCTL_OFFLINEIFNOTCONNECTED = 0x80000000;

    /**
     * Off-line mode.
     */
    public static final int DLCTL_OFFLINE = 0x80000000;

    /**
     * Uninitialized.
     */
    public static final int READYSTATE_UNINITIALIZED = 0;

    /**
     * Loading.
     */
    public static final int READYSTATE_LOADING = 1;

    /**
     * Loaded.
     */
    public static final int READYSTATE_LOADED = 2;

    /**
     * Interactive.
     */
    public static final int READYSTATE_INTERACTIVE = 3;

    /**
     * Complete.
     */
    public static final int READYSTATE_COMPLETE = 4;

    /**
     * A ready state change dispatch ID;
     */
    public static final int DISPID_READYSTATE = -525;

    /**
     * Before we navigate to a new page.
     */
    public static final int DISPID_BEFORENAVIGATE = 100;

    /**
     * If we navigate to a new page.
     */
    public static final int DISPID_NAVIGATECOMPLETE = 101;

    /**
     * If the status text has changed.
     */
    public static final int DISPID_STATUSTEXTCHANGE = 102;

    /**
     * Time to quit!
     */
    public static final int DISPID_QUIT = 103;

    /**
     * Download is complete.
     */
    public static final int DISPID_DOWNLOADCOMPLETE = 104;

    /**
     * If the command state changes.
     */
    public static final int DISPID_COMMANDSTATECHANGE = 105;

    /**
     * Download has begun.
     */
    public static final int DISPID_DOWNLOADBEGIN = 106;

    /**
     * If we want to open up a new window.
     */
    public static final int DISPID_NEWWINDOW = 107;

    /**
     * The progress bar has changed.
     */
    public static final int DISPID_PROGRESSCHANGE = 108;

    /**
     * The window position has changed.
     */
    public static final int DISPID_WINDOWMOVE = 109;

    /**
     * The window size has changed.
     */
    public static final int DISPID_WINDOWRESIZE = 110;

    /**
     * The window has been activated.
     */
    public static final int DISPID_WINDOWACTIVATE = 111;

    /**
     * A property has changed.
     */
    public static final int DISPID_PROPERTYCHANGE = 112;

    /**
     * The title has changed.
     */
    public static final int DISPID_TITLECHANGE = 113;

    /**
     * If we need to change the title icon.
     */
    public static final int DISPID_TITLEICONCHANGE = 114;

    /**
     * If we are about to navigate to a new frame.
     */
    public static final int DISPID_FRAMEBEFORENAVIGATE = 200;

    /**
     * If we have navigated to a new frame.
     */
    public static final int DISPID_FRAMENAVIGATECOMPLETE = 201;

    /**
     * If we have navigated to a new frame and the window changes.
     */
    public static final int DISPID_FRAMENEWWINDOW = 204;

    /**
     * Before we navigate to a new page (V2).
     */
    public static final int DISPID_BEFORENAVIGATE2 = 250;

    /**
     * If we navigate to a new page (V2).
     */
    public static final int DISPID_NAVIGATECOMPLETE2 = 252;

    /**
     * If we want to open up a new window (V2).
     */
    public static final int DISPID_NEWWINDOW2 = 251;

    /**
     * Time to quit (V2)!
     */
    public static final int DISPID_ONQUIT = 253;

    /**
     * If the visibility changes (V2).
     */
    public static final int DISPID_ONVISIBLE = 254;

    /**
     * If the state of the toolbar changes (V2).
     */
    public static final int DISPID_ONTOOLBAR = 255;

    /**
     * If the state of the menubar changes (V2).
     */
    public static final int DISPID_ONMENUBAR = 256;

    /**
     * If the state of the statusbar changes (V2).
     */
    public static final int DISPID_ONSTATUSBAR = 257;

    /**
     * If the full screen state changes (V2).
     */
    public static final int DISPID_ONFULLSCREEN = 258;

    /**
     * The document is complete (V2).
     */
    public static final int DISPID_DOCUMENTCOMPLETE = 259;

    /**
     * If the window is on theater mode (V2).
     */
    public static final int DISPID_ONTHEATERMODE = 260;

    /**
     * The state of the address bar has changed (V2).
     */
    public static final int DISPID_ONADDRESSBAR = 261;

    /**
     * Is the window resizable? (V2)
     */
    public static final int DISPID_WINDOWSETRESIZABLE = 262;

    /**
     * If we are closing the window (V2).
     */
    public static final int DISPID_WINDOWCLOSING = 263;

    /**
     * The left-side of the window has changed (V2).
     */
    public static final int DISPID_WINDOWSETLEFT = 264;

    /**
     * The top of the window has changed (V2).
     */
    public static final int DISPID_WINDOWSETTOP = 265;

    /**
     * The width of the window has changed (V2).
     */
    public static final int DISPID_WINDOWSETWIDTH = 266;

    /**
     * The height of the window has changed (V2).
     */
    public static final int DISPID_WINDOWSETHEIGHT = 267;

    public static final int DISPID_CLIENTTOHOSTWINDOW = 268;

    /**
     * The state of the SSL lock icon has changed.
     */
    public static final int DISPID_SETSECURELOCKICON = 269;

    /**
     * The file download dispatch ID.
     */
    public static final int DISPID_FILEDOWNLOAD = 270;

    /**
     * If we have finished navigating, but an error has ensued.
     */
    public static final int DISPID_NAVIGATEERROR = 271;

    /**
     * The privacy setting has changed.
     */
    public static final int DISPID_PRIVACYIMPACTEDSTATECHANGE = 272;

    /**
     * The local zone.
     */
    public static final int LOCAL_ZONE = 1;

    /**
     * The trusted zone.
     */
    public static final int TRUSTED_ZONE = 2;

    /**
     * The internet zone.
     */
    public static final int INET_ZONE = 3;

    /**
     * The restricted zone.
     */
    public static final int RESTRICTED_ZONE = 4;

    /**
     * Internet zone settings; getSecuritySettings returns this object, the constructor turns
     * script errors off on it and getDefaultSecuritySettings fills it from the registry.
     */
    protected IESecuritySettings inetSecuritySettings = new IESecuritySettings(
            INET_ZONE, true);

    /**
     * The local, trusted and restricted zone objects are only handed out by their getters; nothing
     * in this class reads or writes them after construction.
     */
    protected IESecuritySettings localSecuritySettings = new IESecuritySettings(
            LOCAL_ZONE, true);

    protected IESecuritySettings trustedSecuritySettings = new IESecuritySettings(
            TRUSTED_ZONE, true);

    protected IESecuritySettings restrictedSecuritySettings = new IESecuritySettings(
            RESTRICTED_ZONE, true);

    /**
     * Text id for showing script errors.
     */
    public static final String SHOW_SCRIPT_ERROR_TEXT_ID = "$$SHOWSCRIPTERRORS$$"; //$NON-NLS-1$

    /**
     * Never null; each add or remove copies into a new array one element longer or shorter, and an
     * empty array means no listeners.
     */
    DocumentCompleteListener[] documentCompleteListeners = new DocumentCompleteListener[0];

    /**
     * Event sinks collected by addIUnknownSinkReference; disposeCOMReferences disposes each one
     * and sets the list to null, and the next add creates a fresh list.
     */
    private ArrayList iunknownEventArray;

    /**
     * Wrappers collected by addIUnknownReference, with the same lifecycle as the sink list:
     * disposed, cleared and nulled together by disposeCOMReferences.
     */
    private ArrayList iunknownArray;

    /**
     * True only after constructWebSite saw both IEOOP registrations pass; it picks the IEOOP path
     * in proxy, cookie, basic-auth, download, command and dispose code, and decides which instance
     * counter this browser uses.
     */
    private boolean enabledJava2Applet;

    /**
     * Mirrors the value last pushed to the site with setBrowserDirty: setText sets it, setUrl and
     * construction clear it.
     */
    private boolean bDirty;

    FileDownloadListener fileDownloadListener = null;

    /**
     * Grown and shrunk with the same copy-into-new-array scheme as the document complete
     * listeners; package code reads the live array through getFileDownloadListeners.
     */
    FileDownloadListener[] fileDownloadListeners = new FileDownloadListener[0];

    /**
     * Entry found by the last initIEHistoryEntry; navigate travels to it and releaseTLEntry
     * releases it, so initIEHistoryEntry must succeed before either is called.
     */
    private ITravelLogEntry tlEntry;

    /**
     * Created by initSystemProxy and set to null by disposeIEWebBrowser, which treats null as the
     * marker that its cleanup has already run.
     */
    private SystemProxyHelper systemProxyHelper;

    /**
     * System proxy read by the helper at construction; it is applied through setProxy with the
     * system flag only when the helper returned one.
     */
    private BrowserProxyInfo sysProxyInfo;

    /**
     * Latched to true by getHasBrowserOwnProxy when the widget data "HasOwnProxy" is the string
     * "True"; nothing resets it, so from then on system proxies are refused for this instance.
     */
    private boolean hasBrowserOwnProxy = false;

    private boolean sysProxySSONeeded = false;

    /**
     * The return value if the update was successful.
     */
    private boolean bRet = false;

    /**
     * The flag to see if the document is complete.
     */
    private boolean bDocumentComplete = false;

    /**
     * The last state obtained.
     */
    private String lastReadyState;

    /**
     * The map between of URLs and zones.
     */
    private Map urlZoneMap;

    /**
     * Single sign-on support (SSO).
     */
    private static boolean bSSOSupported;

    /**
     * Set by initSSOSupport before bSSOSupported is decided, so later constructors skip
     * initialization and only reset sign-on state for their mode.
     */
    private static boolean bSSOInitialized;

    // Support for Single Sign-on(SSO)

    /**
     * Count of current IEOOP Browser instance.
     */
    private static int nIEOOPBrowserCount;

    /**
     * Count of current IE Browser instance.
     */
    private static int nIEModeBrowserCount;

    /**
     * Account caching flag.
     */
    private static boolean useAccountCache = true;

    // end of Support for Single Sign-on(SSO)

    public IESecuritySettings getInetSecuritySettings() {
        return inetSecuritySettings;
    }

    public IESecuritySettings getLocalSecuritySettings() {
        return localSecuritySettings;
    }

    public IESecuritySettings getRestrictedSecuritySettings() {
        return restrictedSecuritySettings;
    }

    public IESecuritySettings getTrustedSecuritySettings() {
        return trustedSecuritySettings;
    }

    /**
     * Built on the first getJHTMLElementFactory call and reused for the life of this browser.
     */
    private JHTMLElementFactory elementFactory = null;

    // support for multiple threads access to the ieoop process
    /**
     * The lock to protect against multiple threads hitting the ieoop process
     * when the process is disposed.
     */
    private static byte[] _lock_ieoop_process = new byte[0];

    /**
     * Holds this class's Class object; the static block fills it by name when still null and reads
     * the logging names from it.
     */
    static Class classRef;

    static {
        // Resolves the class by name at most once, then derives the package and class names that
        // every Logging.logp call in this class passes; a ClassNotFoundException becomes
        // NoClassDefFoundError, which fails class initialization.
        Class cls = classRef;
        if (cls == null) {
            try {
                cls = Class
                        .forName("org.eclipse.swt.browser.DOMBrowser"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            classRef = cls;
        }
        _packageName = cls.getPackage().getName();
        // By now classRef was set by the first lookup, so this second lookup reuses the same Class
        // object and only reads its name.
        Class cls1 = classRef;
        if (cls1 == null) {
            try {
                cls1 = Class.forName("org.eclipse.swt.browser.DOMBrowser"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            classRef = cls1;
        }
        _clazzName = cls1.getName();
    }

    /**
     * The site control.
     */
    private OleControlSite getSite() {
        // Reads the site from the IE object; returns null after disposal because the dispose
        // handler calls setSite(null).
        return getIE().site;
    }

    /**
     * The frame that is being used.
     */
    private OleFrame getFrame() {
        return getIE().frame;
    }

    /**
     * Set the site control.
     */
    private void setSite(OleControlSite site) {
        getIE().site = site;
    }

    /**
     * The underlying IE implementation.
     */
    public IE getIE() {
        // In this subclass the inherited webBrowser holds the IE implementation; casting through
        // Object compiles whatever its declared type is, and a value of another type would throw
        // ClassCastException.
        return (IE) (Object) webBrowser;
    }

    /**
     * Replaces the automation object on the IE object; the dispose handler passes null, which
     * getAutomation callers test before using it.
     */
    private void setAuto(OleAutomation auto) {
        getIE().auto = auto;
    }

    /**
     * Unregisters every document complete listener and every location, progress, status text,
     * title and visibility window listener held by the IE object; the dispose handler calls it
     * first so no listener hears events fired during teardown.
     */
    private void removeListeners() {
        // removing shrinks the arrays, so walk them from the end
        for (int i = documentCompleteListeners.length - 1; i >= 0; i--) {
            removeDocumentCompleteListener(documentCompleteListeners[i]);
        }
        for (int i = getIE().locationListeners.length - 1; i >= 0; i--) {
            getIE().removeLocationListener(getIE().locationListeners[i]);
        }
        for (int i = getIE().progressListeners.length - 1; i >= 0; i--) {
            getIE().removeProgressListener(getIE().progressListeners[i]);
        }
        for (int i = getIE().statusTextListeners.length - 1; i >= 0; i--) {
            getIE().removeStatusTextListener(getIE().statusTextListeners[i]);
        }
        for (int i = getIE().titleListeners.length - 1; i >= 0; i--) {
            getIE().removeTitleListener(getIE().titleListeners[i]);
        }
        for (int i = getIE().visibilityWindowListeners.length - 1; i >= 0; i--) {
            getIE().removeVisibilityWindowListener(
                    getIE().visibilityWindowListeners[i]);
        }
    }

    /**
     * Specifically constructs a DOM-based browser.
     * 
     * @param parent
     *            (the parent)
     * @param style
     *            (the applied style)
     * @see org.eclipse.swt.browser.Browser
     */
    public DOMBrowser(Composite parent, int style) {
        // The mask is the bitwise complement of IEOOP_MODE (0x03030000 becomes 0xfcfcffff), so the
        // superclass never sees those bits; the full style still reaches constructWebSite below.
        super(parent, style & (0xfcfcffff));
        // The superclass has already built its own automation object and site; both are torn down
        // here so that the site from constructWebSite can take their place in the same OLE frame.
        if (getAutomation() != null)
            getAutomation().dispose();
        getSite().doVerb(OLE.OLEIVERB_PRIMARY);
        getSite().dispose();
        try {
            // Zone data is read from the registry before the site exists; if building the site
            // throws an SWTException the widget is disposed and ERROR_NO_HANDLES is raised, so the
            // rest of the constructor does not run.
            readRegSecuritySettings();
            setSite(constructWebSite(getFrame(), style));
        } catch (SWTException e) {
            dispose();
            SWT.error(SWT.ERROR_NO_HANDLES);
        }

        // The new site starts not dirty, is activated in place, and is wrapped by a new
        // OleAutomation through which all later property and method calls go.
        bDirty = false;
        getSite().doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
        setAuto(new OleAutomation(getSite()));

        // One SWT listener serves three roles: it re-sends key events from the site, resizes the
        // OLE frame with this widget and runs the full teardown on dispose.
        Listener eventListener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.KeyDown:
                case SWT.KeyUp: {
                    // Key events arrive on the site control; re-sending them from this widget lets
                    // listeners registered on the browser see them.
                    notifyListeners(event.type, event);
                    break;
                }
                case SWT.Resize: {
                    // Keeps the OLE frame covering exactly the browser's client area whenever the
                    // browser is resized.
                    getFrame().setBounds(getClientArea());
                    break;
                }
                case SWT.Dispose: {
                    // Teardown order matters: listeners go first, then the IEOOP message hook is
                    // rolled back, the page is reset in IEOOP mode, automation and site are
                    // disposed, and finally COM references and the proxy listener are released.
                    removeListeners();
                    WebControlSite site = (WebControlSite) getSite();
                    if (site != null) {
                        site.rollbackIEOOPMsgHook();
                    }
                    if (getAutomation() != null) {
                        // In IEOOP mode only, the control is sent to about:blank and the handler
                        // waits for it to load before disposal; bInDisposing makes the document
                        // listener ignore the events this produces.
                        if (enabledJava2Applet) {
                            int getCount = 0;
                            bInDisposing = true;
                            try {
                                int[] rgdispid = getAutomation().getIDsOfNames(
                                        new String[] { "Navigate", "URL" }); //$NON-NLS-1$ //$NON-NLS-2$
                                // Marks the IE object as having navigated, the same flag setUrl
                                // sets before a real navigation; the navigate call passes the URL
                                // as the named "URL" argument.
                                getIE().navigate = true;
                                Variant[] rgvarg = new Variant[] { new Variant(
                                        ABOUT_BLANK) };
                                int[] rgdispidNamedArgs = new int[] { rgdispid[1] };
                                Variant var = getAutomation().invoke(
                                        rgdispid[0], rgvarg, rgdispidNamedArgs);
                                rgvarg[0].dispose();
                                if (var != null) {
                                    var.dispose();
                                }
                                rgdispid = getAutomation()
                                        .getIDsOfNames(
                                                new String[] { "ReadyState" }); //$NON-NLS-1$
                                // Starting the last poll 100 ms in the past lets the first
                                // ready-state read happen as soon as the clock moves past dwStart
                                // instead of after a full interval; the loop ends on
                                // READYSTATE_COMPLETE or after 30000 ms.
                                long dwStart = System.currentTimeMillis();
                                long dwLastPoll = dwStart - 100;
                                // wait up to 30 seconds for the blank page to
                                // complete, polling the ready state every 100 ms
                                while (true) {
                                    // The loop pumps events, so a nested event can dispose the
                                    // widget; returning then skips the rest of this handler's
                                    // teardown.
                                    if (isDisposed()) {
                                        return;
                                    }
                                    long dwCurTime = System.currentTimeMillis();
                                    if (dwCurTime - dwStart >= 30000) {
                                        break;
                                    }
                                    getCount++;
                                    if (dwCurTime - dwLastPoll > 100) {
                                        dwLastPoll = dwCurTime;
                                        Variant state = getAutomation()
                                                .getProperty(rgdispid[0]);
                                        if (state != null) {
                                            int readyState = state.getInt();
                                            state.dispose();
                                            if (readyState == READYSTATE_COMPLETE) {
                                                break;
                                            }
                                        }
                                    }
                                    try {
                                        // Dispatching events keeps the UI and the control's own
                                        // callbacks moving while waiting; any failure is printed
                                        // and the wait goes on.
                                        DisplayDispatcher.readAndDispatch(
                                                getDisplay());
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Throwable t) {

                                // Any failure while resetting the page is printed and teardown
                                // continues with the command below.
                                t.printStackTrace();
                            }
                        }
                        if (getSite() != null) {

                            // Sends command 45 with default options to the site; a result other
                            // than S_OK is only logged as a warning in hex and disposal carries
                            // on.
                            int nHr = getSite()
                                    .exec(45, OLE.OLECMDEXECOPT_DODEFAULT, null, null);
                            if (nHr == COM.S_OK) {
                            } else {
                                Logging.logp(
                                        Level.WARNING,
                                        _packageName,
                                        _clazzName,
                                        "DOMBrowser : SWT.dispose ", Integer.toHexString(nHr).toString()); //$NON-NLS-1$
                            }
                        }
                        // The automation object is disposed and cleared before the site, and only
                        // when it existed at the start of this handler.
                        getAutomation().dispose();
                        setAuto(null);
                    }
                    if (getSite() != null) {
                        getSite().dispose();
                    }
                    // After this, getSite returns null, which the cast-and-check at the top of
                    // this handler and other callers rely on.
                    setSite(null);
                    // Both calls check isDisposed, which is still false while SWT is sending the
                    // Dispose event, so their cleanup runs here; disposeCOMReferences does nothing
                    // if no IEOOP process is recorded.
                    disposeCOMReferences();
                    disposeIEWebBrowser();
                    break;
                }
                default:
                    break;
                }
            }
        };
        addListener(SWT.Dispose, eventListener);
        addListener(SWT.Resize, eventListener);
        getSite().addListener(SWT.KeyDown, eventListener);
        getSite().addListener(SWT.KeyUp, eventListener);

        // Translates control events into IE object state and SWT-style browser events;
        // SWTExceptions are logged at INFO, and the finally block disposes every argument variant,
        // so handlers copy values out instead of keeping Variants.
        OleListener oleEventListener = new OleListener() {
            public void handleEvent(OleEvent event) {
                try {
                    switch (event.type) {

                    // The four window set-left, set-top, set-width and set-height events only
                    // record values into the IE object's location and size, creating them at (0,0)
                    // on first use; the next visible event hands them to listeners and clears
                    // them.
                    case DISPID_WINDOWSETLEFT:
                        if (getIE().location == null)
                            getIE().location = new Point(0, 0);
                        Variant var = event.arguments[0];
                        getIE().location.x = var.getInt();
                        break;

                    case DISPID_WINDOWSETTOP:
                        if (getIE().location == null)
                            getIE().location = new Point(0, 0);
                        var = event.arguments[0];
                        getIE().location.y = var.getInt();
                        break;

                    case DISPID_WINDOWSETWIDTH:
                        if (getIE().size == null)
                            getIE().size = new Point(0, 0);
                        var = event.arguments[0];
                        getIE().size.x = var.getInt();
                        break;

                    case DISPID_WINDOWSETHEIGHT:
                        if (getIE().size == null)
                            getIE().size = new Point(0, 0);
                        var = event.arguments[0];
                        getIE().size.y = var.getInt();
                        break;

                    case DISPID_WINDOWCLOSING:
                        // Close listeners run later through asyncExec rather than inside the
                        // control's callback; the runnable checks disposal because the widget may
                        // be gone by the time it runs.
                        Display.getCurrent().asyncExec(new Runnable() {
                            public void run() {
                                if (isDisposed())
                                    return;
                                WindowEvent newEvent = new WindowEvent(
                                        DOMBrowser.this);
                                newEvent.display = getDisplay();
                                newEvent.widget = DOMBrowser.this;
                                for (int i = 0; i < getIE().closeWindowListeners.length; i++) {
                                    getIE().closeWindowListeners[i]
                                            .close(newEvent);
                                }
                            }
                        });
                        // Writes the 16-bit value -1 into the by-reference second argument, the
                        // control's boolean true, before the close listeners have run.
                        COM.MoveMemory(event.arguments[1].getByRef(),
                                new short[] { (short) -1 }, 2);
                        break;

                    case DISPID_COMMANDSTATECHANGE:
                        // Command 1 updates whether forward navigation is possible and command 2
                        // whether back is; any other command ID is ignored.
                        int CommandID = event.arguments[0].getInt();
                        boolean Enable = event.arguments[1].getBoolean();
                        switch (CommandID) {

                        case 1: // CSC_NAVIGATEFORWARD
                            getIE().forward = Enable;
                            break;

                        case 2: // CSC_NAVIGATEBACK
                            getIE().back = Enable;
                            break;

                        default:
                            break;
                        }
                        break;

                    case DISPID_BEFORENAVIGATE2:
                        // Argument 1 carries the target URL and argument 0 the dispatch of the
                        // navigating browser; top is true only when that dispatch's address equals
                        // this browser's own automation dispatch, and stays at its default if the
                        // comparison throws.
                        var = event.arguments[1];
                        String URL = var.getString();
                        LocationEvent newEvent = new LocationEvent(DOMBrowser.this);

                        newEvent.display = getDisplay();
                        newEvent.widget = DOMBrowser.this;
                        newEvent.location = URL;
                        newEvent.doit = true;
                        if (getAutomation() != null) {
                            try {
                                IDispatch webBrowserDispatch = event.arguments[0]
                                        .getDispatch();
                                newEvent.top = new Variant(getAutomation())
                                        .getDispatch().getAddress() == webBrowserDispatch
                                        .getAddress();
                            } catch (Exception e) {
                                Logging.logp(
                                        Level.FINEST,
                                        _packageName,
                                        _clazzName,
                                        "DOMBrowser::IE.BeforeNavigate2", "Failed to get top value of LocationEvent", e); //$NON-NLS-1$ //$NON-NLS-2$
                            }

                        }
                        // Listeners may clear doit; the outcome is written back into argument 6 as
                        // 0 when navigation may go on and -1 when it was vetoed.
                        for (int i = 0; i < getIE().locationListeners.length; i++) {
                            getIE().locationListeners[i].changing(newEvent);
                        }
                        var = event.arguments[6];
                        if (var != null) {
                            COM.MoveMemory(var.getByRef(),
                                    new short[] { newEvent.doit == true ? (short) 0
                                            : (short) -1 }, 2);
                        }
                        // Single sign-on runs only for navigations no listener vetoed and never
                        // for about:blank.
                        if (newEvent.doit && !ABOUT_BLANK.equalsIgnoreCase(URL)) {
                            ssoURL(URL);
                        }
                        break;

                    case DISPID_TITLECHANGE:
                        var = event.arguments[0];
                        // Only string titles are reported; a title of any other variant type sends
                        // no event.
                        if (var.getType() == OLE.VT_BSTR) {
                            String text = var.getString();
                            TitleEvent newEvent1 = new TitleEvent(DOMBrowser.this);

                            newEvent1.display = getDisplay();
                            newEvent1.widget = DOMBrowser.this;
                            newEvent1.title = text;
                            for (int i = 0; i < getIE().titleListeners.length; i++) {
                                getIE().titleListeners[i].changed(newEvent1);
                            }
                        }
                        break;

                    case DISPID_PROGRESSCHANGE:
                        var = event.arguments[0];
                        // Values that are not 4-byte integers count as 0; a current value of -1
                        // sends no progress event at all, while total is reported as received.
                        int progress = 0;
                        if (var.getType() == OLE.VT_I4)
                            progress = var.getInt();

                        var = event.arguments[1];
                        int progressMax = 0;
                        if (var.getType() == OLE.VT_I4)
                            progressMax = var.getInt();

                        ProgressEvent newProgressEvent = new ProgressEvent(
                                DOMBrowser.this);

                        newProgressEvent.display = getDisplay();
                        newProgressEvent.widget = DOMBrowser.this;
                        newProgressEvent.current = progress;
                        newProgressEvent.total = progressMax;
                        if (progress != -1) {
                            for (int i = 0; i < getIE().progressListeners.length; i++) {
                                getIE().progressListeners[i]
                                        .changed(newProgressEvent);
                            }
                        }
                        break;

                    case DISPID_STATUSTEXTCHANGE:
                        var = event.arguments[0];
                        if (var.getType() == OLE.VT_BSTR) {
                            String text = var.getString();
                            StatusTextEvent newStatusTextEvent = new StatusTextEvent(
                                    DOMBrowser.this);

                            newStatusTextEvent.display = getDisplay();
                            newStatusTextEvent.widget = DOMBrowser.this;
                            newStatusTextEvent.text = text;
                            for (int i = 0; i < getIE().statusTextListeners.length; i++) {
                                getIE().statusTextListeners[i]
                                        .changed(newStatusTextEvent);
                            }
                        }
                        break;

                    case DISPID_NEWWINDOW2:
                        // Open-window listeners may place a browser in newWindowEvent.browser;
                        // with none or a disposed one the request is cancelled, otherwise that
                        // browser's dispatch is written into argument 0 so the control uses it,
                        // which requires it to be a DOMBrowser.
                        final WindowEvent newWindowEvent = new WindowEvent(
                                DOMBrowser.this);

                        newWindowEvent.display = getDisplay();
                        newWindowEvent.widget = DOMBrowser.this;
                        for (int i = 0; i < getIE().openWindowListeners.length; i++) {
                            getIE().openWindowListeners[i]
                                    .open(newWindowEvent);
                        }
                        Browser newWindow = newWindowEvent.browser;
                        boolean cancelit = newWindow == null
                                || newWindow.isDisposed();
                        if (!cancelit) {
                            bHasChildren = true;
                            IDispatch newWebBrowser = new Variant(
                                    ((DOMBrowser) newWindow).getIE().auto)
                                    .getDispatch();
                            // In IEOOP mode an extra AddRef is taken on the dispatch handed back
                            // to the control.
                            if (enabledJava2Applet()) {
                                newWebBrowser.AddRef();
                            }
                            int ppDisp = event.arguments[0].getByRef();
                            // A null out-pointer is skipped; the address is written as 4 bytes,
                            // which assumes 32-bit pointers.
                            if (ppDisp != 0) {
                                COM.MoveMemory(ppDisp,
                                        new int[] { newWebBrowser.getAddress() },
                                        4);
                            }
                        }
                        // Cancel flag: -1 when no usable browser was supplied, 0 when the new
                        // window goes to the supplied browser.
                        COM.MoveMemory(event.arguments[1].getByRef(),
                                new short[] { cancelit ? (short) -1
                                        : (short) 0 }, 2);
                        break;

                    case DISPID_ONTOOLBAR:
                        // Hiding the toolbar also clears the address bar and menu bar flags;
                        // showing it sets only the toolbar flag.
                        Variant v = event.arguments[0];
                        getIE().toolBar = v.getBoolean();
                        if (!getIE().toolBar) {
                            getIE().addressBar = getIE().menuBar = false;
                        }
                        break;

                    case DISPID_ONMENUBAR:
                        v = event.arguments[0];
                        getIE().menuBar = v.getBoolean();
                        break;

                    case DISPID_ONSTATUSBAR:
                        v = event.arguments[0];
                        getIE().statusBar = v.getBoolean();
                        break;

                    case DISPID_ONVISIBLE:
                        boolean visible = event.arguments[0].getBoolean();
                        WindowEvent newWindowEvent1 = new WindowEvent(
                                DOMBrowser.this);

                        newWindowEvent1.display = getDisplay();
                        newWindowEvent1.widget = DOMBrowser.this;
                        // When shown, the address bar flag is refreshed from the control if it is
                        // currently set, then all bar flags plus the collected location and size
                        // go to show listeners, and location and size are reset for the next
                        // window.
                        if (visible) {
                            if (getIE().addressBar) {
                                int[] rgdispid = getAutomation()
                                        .getIDsOfNames(
                                                new String[] { "AddressBar" }); //$NON-NLS-1$
                                Variant var1 = getAutomation().getProperty(
                                        rgdispid[0]);
                                if (var1 != null) {
                                    if (var1.getType() == OLE.VT_BOOL) {
                                        getIE().addressBar = var1.getBoolean();
                                    }
                                }
                            }
                            newWindowEvent1.addressBar = getIE().addressBar;
                            newWindowEvent1.menuBar = getIE().menuBar;
                            newWindowEvent1.statusBar = getIE().statusBar;
                            newWindowEvent1.toolBar = getIE().toolBar;
                            newWindowEvent1.location = getIE().location;
                            newWindowEvent1.size = getIE().size;
                            for (int i = 0; i < getIE().visibilityWindowListeners.length; i++) {
                                getIE().visibilityWindowListeners[i]
                                        .show(newWindowEvent1);
                            }
                            getIE().location = null;
                            getIE().size = null;
                        } else {
                            for (int i = 0; i < getIE().visibilityWindowListeners.length; i++) {
                                getIE().visibilityWindowListeners[i]
                                        .hide(newWindowEvent1);
                            }
                        }
                        break;

                    case DISPID_NAVIGATECOMPLETE2:
                        IDispatch nativeAddressToMSIESite = event.arguments[0]
                                .getDispatch();
                        // The first completed navigation's dispatch is remembered in
                        // globalDispatch; the document complete event for that same dispatch later
                        // fires progress completed and resets it to 0.
                        if (getIE().globalDispatch == 0) {
                            getIE().globalDispatch = nativeAddressToMSIESite
                                    .getAddress();
                        }
                        break;

                    case DISPID_DOCUMENTCOMPLETE:
                        IDispatch pDisp = event.arguments[0].getDispatch();

                        // When the IE object holds pending HTML, that text is loaded into the
                        // document and no location or progress event is sent; html is cleared
                        // first so the load happens once.
                        if (getIE().html != null) {

                            if (!getIE().browser.isDisposed()) {
                                int length = getIE().html.length();
                                char[] chars = new char[length];
                                getIE().html.getChars(0, length, chars, 0);
                                getIE().html = null;

                                // Called with a null buffer, the conversion returns the UTF-8 byte
                                // count; the block holds a 3-byte BOM followed by those bytes, so
                                // "é" (2 UTF-8 bytes) needs a 5-byte block.
                                int byteCount = OS.WideCharToMultiByte(
                                        OS.CP_UTF8, 0, chars, chars.length,
                                        null, 0, null, null);
                                byte[] BOM = new byte[] { (byte) 0xEF,
                                        (byte) 0xBB, (byte) 0xBF };
                                int pMem = OS.GlobalAlloc(OS.GMEM_ZEROINIT,
                                        BOM.length + byteCount);
                                if (pMem != 0) {
                                    OS.MoveMemory(pMem, BOM, BOM.length);
                                    OS.WideCharToMultiByte(OS.CP_UTF8, 0, chars,
                                            chars.length, pMem + BOM.length,
                                            byteCount, null, null);
                                    int ppstm[] = new int[1];
                                    // The stream is created with delete-on-release set, so
                                    // releasing it frees pMem; only when stream creation fails is
                                    // pMem freed by hand.
                                    int hr = OS.CreateStreamOnHGlobal(pMem, true,
                                            ppstm);
                                    if (hr == COM.S_OK) {
                                        if (getAutomation() != null) {
                                            int[] rgdispid = getAutomation()
                                                    .getIDsOfNames(
                                                            new String[] { "Document" }); //$NON-NLS-1$
                                            Variant doc = getAutomation()
                                                    .getProperty(rgdispid[0]);
                                            IDispatch document = doc.getDispatch();
                                            int[] newPpv = new int[1];
                                            // The HTML is loaded through the document's
                                            // IPersistStreamInit: InitNew resets it, and Load runs
                                            // only when InitNew returned S_OK.
                                            hr = document
                                                    .QueryInterface(
                                                            COM.IIDIPersistStreamInit,
                                                            newPpv);
                                            if (hr == COM.S_OK) {
                                                IPersistStreamInit persistStreamInit = new IPersistStreamInit(
                                                        newPpv[0]);
                                                hr = persistStreamInit.InitNew();
                                                if (hr == COM.S_OK) {
                                                    hr = persistStreamInit
                                                            .Load(ppstm[0]);
                                                }
                                                persistStreamInit.Release();
                                            }
                                            doc.dispose();
                                            new IUnknown(ppstm[0]).Release();
                                        }
                                    } else {
                                        OS.GlobalFree(pMem);
                                    }
                                }

                            }
                            // Breaking here skips both the location changed notification and the
                            // progress completed check for this event.
                            break;
                        } else if (getAutomation() != null) {
                            // Without pending HTML, location listeners get the URL from argument
                            // 1, with top true when the completed dispatch is this browser's own
                            // automation dispatch.
                            Variant var1 = new Variant(getAutomation());
                            IDispatch automationDispatch = var1.getDispatch();
                            String url = event.arguments[1].getString();
                            LocationEvent locationEvent = new LocationEvent(
                                    DOMBrowser.this);

                            locationEvent.display = getDisplay();
                            locationEvent.widget = DOMBrowser.this;
                            locationEvent.location = url;
                            locationEvent.top = automationDispatch.getAddress() == pDisp
                                    .getAddress();
                            for (int i = 0; i < getIE().locationListeners.length; i++) {
                                getIE().locationListeners[i]
                                        .changed(locationEvent);
                            }
                        }
                        if (getIE().globalDispatch != 0) {
                            if (pDisp.getAddress() == getIE().globalDispatch) {
                                getIE().globalDispatch = 0;
                                ProgressEvent progressEvent = new ProgressEvent(
                                        DOMBrowser.this);

                                progressEvent.display = getDisplay();
                                progressEvent.widget = DOMBrowser.this;
                                for (int i = 0; i < getIE().progressListeners.length; i++) {
                                    getIE().progressListeners[i]
                                            .completed(progressEvent);
                                }
                            }
                        }
                        break;

                    default:
                        break;
                    }
                } catch (SWTException e) {
                    Logging.logp(Level.INFO, _packageName, _clazzName,
                            "OleEvent::handleEvent()", "", e); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                    // Runs whether the handler succeeded or threw, releasing every argument
                    // variant the control passed in.
                    int i;
                    if (event.arguments != null) {
                        for (i = 0; i < event.arguments.length; i++) {
                            if (event.arguments[i] != null) {
                                event.arguments[i].dispose();
                            }
                        }
                    }
                }
            }
        };
        // Only the IDs registered here reach the switch above; DISPID_DOCUMENTCOMPLETE is also
        // registered for the document listener below, so both listeners run for that event.
        getSite().addEventListener(DISPID_BEFORENAVIGATE2, oleEventListener);
        getSite().addEventListener(DISPID_COMMANDSTATECHANGE, oleEventListener);
        getSite().addEventListener(DISPID_DOCUMENTCOMPLETE, oleEventListener);
        getSite().addEventListener(DISPID_NAVIGATECOMPLETE2, oleEventListener);
        getSite().addEventListener(DISPID_NEWWINDOW2, oleEventListener);
        getSite().addEventListener(DISPID_ONMENUBAR, oleEventListener);
        getSite().addEventListener(DISPID_ONSTATUSBAR, oleEventListener);
        getSite().addEventListener(DISPID_ONTOOLBAR, oleEventListener);
        getSite().addEventListener(DISPID_ONVISIBLE, oleEventListener);
        getSite().addEventListener(DISPID_PROGRESSCHANGE, oleEventListener);
        getSite().addEventListener(DISPID_STATUSTEXTCHANGE, oleEventListener);
        getSite().addEventListener(DISPID_TITLECHANGE, oleEventListener);
        getSite().addEventListener(DISPID_WINDOWCLOSING, oleEventListener);
        getSite().addEventListener(DISPID_WINDOWSETHEIGHT, oleEventListener);
        getSite().addEventListener(DISPID_WINDOWSETLEFT, oleEventListener);
        getSite().addEventListener(DISPID_WINDOWSETTOP, oleEventListener);
        getSite().addEventListener(DISPID_WINDOWSETWIDTH, oleEventListener);
        // The variant is disposed whether or not an automation object existed to receive it.
        Variant iVarient = new Variant(true);
        if (getAutomation() != null) {
            // the Silent property of the web browser
            getAutomation().setProperty(552, iVarient);
        }
        iVarient.dispose();
        // Fires document complete listeners from two sources: the ready state property turning to
        // "complete", and document complete events that ready state has not already covered.
        OleListener documentListener = new OleListener() {
            public void handleEvent(OleEvent event) {
                // Events caused by the about:blank navigation during IEOOP disposal are ignored,
                // and their arguments are left undisposed.
                if (DOMBrowser.this.bInDisposing) {
                    return;
                }

                IDispatch pDisp = null;
                switch (event.type) {

                case DISPID_READYSTATE: {
                    JHTMLDocument document = (JHTMLDocument) getDocument();
                    // Reset on every ready-state change, so bDocumentComplete is true only while
                    // the latest state is "complete".
                    bDocumentComplete = false;
                    if (document != null) {
                        String readyState = document.getReadyState();
                        if ("complete".equalsIgnoreCase(readyState)) { //$NON-NLS-1$
                            // Document is ready

                            if (!"complete".equalsIgnoreCase(lastReadyState)) { //$NON-NLS-1$
                                Variant var1 = new Variant(getAutomation());
                                pDisp = var1.getDispatch();
                                var1.dispose();
                            }
                            bDocumentComplete = true;
                        }
                        lastReadyState = readyState;
                    }
                    break;
                }
                case DISPID_DOCUMENTCOMPLETE: {
                    OleAutomation frameAutomation = event.arguments[0].getAutomation();
                    int iDispatchAddress = Variant2.getOleAutomationAddress(frameAutomation);
                    frameAutomation.dispose();
                    // Fires unless this is the top-level browser and ready state already reported
                    // completion; a frame's dispatch address always differs from the top level, so
                    // frames always fire.
                    if (!bDocumentComplete || iDispatchAddress != Variant2.getOleAutomationAddress(getAutomation())) {
                        pDisp = new IDispatch(iDispatchAddress);
                    }
                    break;
                }
                default:
                    // ignore
                }
                if (pDisp != null) {
                    IEDocumentCompleteEvent e = new IEDocumentCompleteEvent(DOMBrowser.this);
                    e.webBrowser = pDisp;
                    // Listeners receive the dispatch of the completed browser or frame in
                    // e.webBrowser.
                    if (documentCompleteListeners != null) {
                        for (int i = 0; i < documentCompleteListeners.length; i++) {
                            documentCompleteListeners[i].changed(e);
                        }
                    }
                }

                int i;

                if (event.arguments != null) {
                    for (i = 0; i < event.arguments.length; i++) {
                        if (event.arguments[i] != null) {
                            event.arguments[i].dispose();
                        }
                    }
                }
            }
        };
        getSite().addEventListener(DISPID_DOCUMENTCOMPLETE, documentListener);
        getSite().addPropertyListener(DISPID_READYSTATE, documentListener);
        // A second path to disposeIEWebBrowser besides the SWT.Dispose listener; its null check on
        // systemProxyHelper makes whichever call comes second return early.
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent arg0) {
                disposeIEWebBrowser();
            }
        });

        // setup default settings
        IESecuritySettings settings = (IESecuritySettings) getSecuritySettings();
        // Script errors are hidden by default on the internet zone settings, the object
        // getSecuritySettings returns.
        settings.setShowScriptErrors(false);

        setIEInternetOptions();
        // initSystemProxy must run before initSSOSupport, which reads
        // systemProxyHelper.isSecured() to set the proxy sign-on state.
        initSystemProxy();

        // Counts are per mode and disposeIEWebBrowser decrements the same one; a count of 1 means
        // this is the only live browser in its mode.
        if (enabledJava2Applet()) {
            nIEOOPBrowserCount++;
        } else {
            nIEModeBrowserCount++;
        }
        // The first browser of the process initializes SSO; later, when a browser is the only one
        // in its mode, that mode's sign-on state and attempt count are reset so the service is
        // signed on again, for example when the last IEOOP browser closed and a new one opens.
        if (!isSSOInitialized()) {
            initSSOSupport();
        } else {
            if (enabledJava2Applet() && nIEOOPBrowserCount == 1 && bSSOSupported) {
                // Reset IEOOP Service sign-on state.
                BrowserProxySSOEntry entry = BrowserSSOManager.getInstance()
                        .getProxySSOEntry();
                if (entry != null) {
                    entry.setSSOedIEOOPService(false);
                    entry.IEOOPServiceSSOAttemptedCount = 0;
                }
            } else if (!enabledJava2Applet() && nIEModeBrowserCount == 1
                    && bSSOSupported) {
                // Reset Classic IE Service sign-on state.
                BrowserProxySSOEntry entry = BrowserSSOManager.getInstance()
                        .getProxySSOEntry();
                if (entry != null) {
                    entry.setSSOedIEService(false);
                    entry.IEServiceSSOAttemptedCount = 0;
                }
            }
        }
    }

    /**
     * This method does sign-on for common service single-sign-on implementation
     * before the real navigation. It's implemented both for IEOOP Mode and
     * Classic IE Mode.
     * 
     * @param URL
     *            (the URL specified).
     */
    private boolean ssoURL(String URL) {
        // Do common service sso if proxy needed sign ON.
        if (isSSOSupported() && !ABOUT_BLANK.equalsIgnoreCase(URL)) {
            // Proxy sign-on runs first and only when the helper reports a secured proxy; then the
            // URL's own entry signs on unless already updated for the current mode name, "IEOOP"
            // or "IE"; any throwable is logged and the method still returns true.
            try {

                if (systemProxyHelper.isSecured()) {
                    BrowserProxySSOEntry proxySSOEntry = BrowserSSOManager
                            .getInstance().getProxySSOEntry();
                    if (proxySSOEntry != null) {
                        proxySSOEntry.doSSO(this, URL);
                    }
                }
                BrowserSSOEntry ssoEntry = BrowserSSOManager.getInstance()
                        .getBrowserSSOEntry(URL);
                if (ssoEntry != null) {
                    if (!ssoEntry
                            .IsSSOUpdated(enabledJava2Applet() ? "IEOOP" //$NON-NLS-1$
                                    : "IE")) { //$NON-NLS-1$
                        ssoEntry.doSSO(this, URL);
                    }
                }
            } catch (Throwable t) {
                Logging.logp(Level.WARNING, _packageName, _clazzName,
                        "DOMBrowser::IE.BeforeNavigate2", "SSO", t); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return true;
    }

    /**
     * This method queries the system proxy to see if it should be loaded for
     * this browser instance.
     */
    protected void initSystemProxy() {
        // The helper reads the system proxy, which is applied with the system flag so a
        // browser-own proxy wins, then listens for preference changes until disposeIEWebBrowser
        // removes the listener.
        systemProxyHelper = new SystemProxyHelper(this);
        // Get system proxy & set it
        systemProxyHelper.initSysProxy();
        sysProxyInfo = systemProxyHelper.getProxyInfo();
        if (sysProxyInfo != null)
            setProxy(sysProxyInfo, true);
        systemProxyHelper.addSysProxyPreferenceChangeListener();
    }

    /**
     * Whether single-sign-on is supported.
     */
    protected boolean isSSOSupported() {
        return bSSOSupported;
    }

    /**
     * Whether single-sign-on support has been initialized.
     */
    protected boolean isSSOInitialized() {
        return bSSOInitialized;
    }

    /**
     * Initializes single-sign-on support once.
     */
    private synchronized void initSSOSupport() {
        // The flag is set before the outcome is known, so a failed initialization still counts as
        // done and is not retried; SSO is on only if the accounts bundle exists, the preference
        // allows it (default true) and the manager initializes.
        if (!bSSOInitialized) {
            bSSOInitialized = true;
            if (Platform.getBundle("com.ibm.rcp.accounts") != null) { //$NON-NLS-1$
                bSSOSupported = Platform.getPreferencesService().getBoolean(
                        "com.ibm.rcp.browser.service", "SingleSignOn", true, null); //$NON-NLS-1$ //$NON-NLS-2$
                if (bSSOSupported) {
                    bSSOSupported = BrowserSSOManager.getInstance()
                            .initBrowserSSOManager(false);
                    // Update proxy sign-on status.
                    if (bSSOSupported) {
                        BrowserSSOManager.getInstance().updateProxySSOState(
                                systemProxyHelper.isSecured());
                    }
                }
            } else {
                bSSOSupported = false;
            }
        }
    }

    /**
     * The directory holding the native IE helpers.
     * 
     * @return (the internal JNI path which is needed).
     */
    private String getJNIPath() {
        // Resolves the bundle root to a URL string, strips the file scheme, appends os/win32/x86/
        // and turns backslashes into slashes; an IOException is logged and leaves the id empty,
        // giving just "os/win32/x86/".
        String id = ""; //$NON-NLS-1$
        try {
            id = FileLocator.resolve(
                    Platform.getBundle("com.ibm.rcp.swt.browser.dom.ie") //$NON-NLS-1$
                            .getEntry("/")).toExternalForm(); //$NON-NLS-1$
        } catch (IOException e) {
            Logging.logp(Level.SEVERE, _packageName, _clazzName, "getJNIPath", //$NON-NLS-1$
                    "", e); //$NON-NLS-1$
        }

        if (id.startsWith("file:/")) { //$NON-NLS-1$
            // Where paths start with "/", "file:/opt/p/" keeps it: "/opt/p/os/win32/x86/".
            id = id.substring((File.separatorChar == '/' ? "file:" : "file:/").length()); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (id.startsWith("file://")) { //$NON-NLS-1$
            id = id.substring("file://".length()); //$NON-NLS-1$
        }
        String nativeDir = "os" //$NON-NLS-1$
                + "/" //$NON-NLS-1$
                + "win32" //$NON-NLS-1$
                + "/" //$NON-NLS-1$
                + "x86" + "/"; //$NON-NLS-1$ //$NON-NLS-2$

        // On Windows "file:/C:/p/" loses "file:/" and becomes "C:/p/os/win32/x86/".
        id = id + nativeDir;
        return id.replace('\\', '/');
    }

    /**
     * The path of the IEOOP executable with spaces encoded.
     * 
     * @return (the IEOOP user ID).
     */
    private String getIEOOPUserID() {
        // Spaces become %20, so "C:/Program Files/x/" yields
        // "C:/Program%20Files/x/os/win32/x86/IEOOP.exe"; the same string names the registry key
        // and is the last /RegServer argument.
        String id = getJNIPath() + IEOOPEXE;
        return id.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Reads the IEOOP class ID from the registry.
     * 
     * @return (true if the class ID was found).
     */
    private boolean getIEOOPCLSID() {
        // first, check in HKEY_CURRENT_USER

        String IEOOPID = getIEOOPUserID();
        // Reads the default value of IEOOP.Registry\<id>\CLSID into a 256-character buffer, first
        // under HKEY_CURRENT_USER and then under HKEY_CLASSES_ROOT; the first hit is stored in
        // IEOOPClsID, and each opened key is closed on every path.
        TCHAR IEOOP = new TCHAR(0, "IEOOP.Registry\\" + IEOOPID + "\\CLSID", //$NON-NLS-1$ //$NON-NLS-2$
                true);

        int[] phkResult = new int[1];
        if (OS.RegOpenKeyEx(OS.HKEY_CURRENT_USER, IEOOP, 0, OS.KEY_READ,
                phkResult) == OS.ERROR_SUCCESS) {
            TCHAR buffer = new TCHAR(0, 256);
            TCHAR keyVal = new TCHAR(0, "", true); //$NON-NLS-1$
            int[] size = new int[1];
            size[0] = 256;
            if (OS.RegQueryValueEx(phkResult[0], keyVal, 0, null, buffer, size) == OS.ERROR_SUCCESS) {
                IEOOPClsID = buffer.toString(0, buffer.strlen());
                OS.RegCloseKey(phkResult[0]);
                return true;
            }
            OS.RegCloseKey(phkResult[0]);
        }

        // if not found in HKEY_CURRENT_USER, look in HKEY_CLASSES_ROOT
        IEOOP = new TCHAR(0, "IEOOP.Registry\\" + IEOOPID + "\\CLSID", true); //$NON-NLS-1$ //$NON-NLS-2$

        if (OS.RegOpenKeyEx(OS.HKEY_CLASSES_ROOT, IEOOP, 0, OS.KEY_READ,
                phkResult) == OS.ERROR_SUCCESS) {
            TCHAR buffer = new TCHAR(0, 256);
            TCHAR keyVal = new TCHAR(0, "", true); //$NON-NLS-1$
            int[] size = new int[1];
            size[0] = 256;
            if (OS.RegQueryValueEx(phkResult[0], keyVal, 0, null, buffer, size) == OS.ERROR_SUCCESS) {
                IEOOPClsID = buffer.toString(0, buffer.strlen());
                OS.RegCloseKey(phkResult[0]);
                return true;
            }
            OS.RegCloseKey(phkResult[0]);
        }
        // if we are here then it is likely that the registry entry does not
        // exist

        return false;
    }

    /**
     * Check that the registry setup is proper for this.
     * 
     * @return (true if the registry keys are set up).
     */
    private boolean checkIEOOPRegistry() {
        // Needs both files in the native directory; with no usable class ID a new GUID is made,
        // and if HKEY_CLASSES_ROOT has no CLSID\<id> key the executable is run with /RegServer,
        // counted as registered once started, after a 500 ms pause.
        if (bIEOOPRegistered) {
            return true;
        }
        File file = new File(getJNIPath() + IEOOPEXE);
        File tLogFile = new File(getJNIPath() + TLOGPSDLL);
        if (file != null && tLogFile != null && file.exists()
                && tLogFile.exists()) {
            // 38 is the length of a brace-enclosed GUID string: 32 hex digits, 4 hyphens and 2
            // braces.
            if (!getIEOOPCLSID() || (IEOOPClsID.length() < 38)) {
                // at this point we know there is no registry entry for IEOOP
                // so let's make it
                IEOOPClsID = COMex.CoCreateGuid();
            }

            // check that the class ID is registered; register IEOOP if not
            TCHAR clsid = new TCHAR(0, "CLSID\\" + IEOOPClsID, true); //$NON-NLS-1$

            int[] phkResult = new int[1];
            if (OS.RegOpenKeyEx(OS.HKEY_CLASSES_ROOT, clsid, 0, OS.KEY_READ,
                    phkResult) != OS.ERROR_SUCCESS) {
                // try to create a regkey record for it
                String[] cmd = new String[4];
                cmd[0] = getJNIPath() + IEOOPEXE;
                cmd[1] = "/RegServer"; //$NON-NLS-1$
                cmd[2] = IEOOPClsID;
                cmd[3] = getIEOOPUserID();
                try {
                    Runtime.getRuntime().exec(cmd);
                    Thread.sleep(500);
                } catch (Exception ex) {
                    bIEOOPRegistered = false;
                    return false;
                }
                bIEOOPRegistered = true;
                return true;
            }
            OS.RegCloseKey(phkResult[0]);
            bIEOOPRegistered = true;
            return true;
        }

        bIEOOPRegistered = false;
        return false;
    }

    /**
     * Ensure that the travel log proxy is registered.
     */
    private boolean checkILogStgRegistry() {
        // Reads the InProcServer32 default value for a fixed class ID; if the file it names exists
        // the travel log counts as registered, otherwise the bundled library is registered
        // silently with regsvr32 and counted as registered once that process starts.
        if (bTravelLogRegistered) {
            return true;
        }
        TCHAR tLogGUID = new TCHAR(0,
                "CLSID\\{7EBFDD80-AD18-11d3-A4C5-00C04F72D6B8}\\InProcServer32", //$NON-NLS-1$
                true);

        int[] phkResult = new int[1];
        String tlogDLLPath = null;
        try {
            if (OS.RegOpenKeyEx(OS.HKEY_CLASSES_ROOT, tLogGUID, 0,
                    OS.KEY_READ, phkResult) == OS.ERROR_SUCCESS) {
                TCHAR buffer = new TCHAR(0, 256);
                TCHAR keyVal = new TCHAR(0, "", true); //$NON-NLS-1$
                int[] size = new int[1];
                size[0] = 256;
                if (OS.RegQueryValueEx(phkResult[0], keyVal, 0, null, buffer,
                        size) == OS.ERROR_SUCCESS) {
                    tlogDLLPath = buffer.toString(0, buffer.strlen());
                    File tlogpsDLLFile = new File(tlogDLLPath);
                    OS.RegCloseKey(phkResult[0]);
                    if (tlogpsDLLFile != null && tlogpsDLLFile.exists()) {
                        bTravelLogRegistered = true;
                        return bTravelLogRegistered;
                    }
                } else {
                    OS.RegCloseKey(phkResult[0]);
                }
            }
        } catch (Exception e) {
            bTravelLogRegistered = false;
            return bTravelLogRegistered;
        }
        // Reached when the key was missing, its value unreadable or the file it names absent; the
        // block below always returns.
        if (!bTravelLogRegistered) {
            try {
                File tLogFile = new File(getJNIPath() + TLOGPSDLL);
                if (tLogFile != null && tLogFile.exists()) {
                    String[] cmd = new String[3];
                    String temp = "regsvr32"; //$NON-NLS-1$
                    cmd[0] = temp;
                    temp = "/s"; //$NON-NLS-1$
                    cmd[1] = temp;
                    cmd[2] = tLogFile.getAbsolutePath();
                    Runtime.getRuntime().exec(cmd);
                } else {
                    bTravelLogRegistered = false;
                    return bTravelLogRegistered;
                }
            } catch (Exception e) {
                bTravelLogRegistered = false;
                return bTravelLogRegistered;
            }
            bTravelLogRegistered = true;
            return bTravelLogRegistered;
        }
        return bIEOOPRegistered;
    }

    /**
     * Specifically constructs a web site control.
     * 
     * @param frame
     *            (the frame internal structure).
     * @param style
     *            (the browser style).
     * @return (the web site control)
     */
    protected WebSite constructWebSite(OleFrame frame, int style) {
        // The IEOOP site is attempted whenever the style has every IEOOP_MODE bit set; the
        // registry checks only decide enabledJava2Applet, and any SWTException drops to the
        // in-process control.
        if (!disabedMSJVM) {
            COMex.disableJVM();
            disabedMSJVM = true;
        }
        if ((style & IEOOP_MODE) == IEOOP_MODE) {
            // check for IEOOP
            try {
                // check for both to be sure
                if (checkIEOOPRegistry() && checkILogStgRegistry()) {
                    enabledJava2Applet = true;
                }
                WebControlSite site = new WebControlSite(frame, 0, IEOOPClsID,
                        this);
                // The COM message filter is registered once per process, by the first IEOOP site
                // that gets built.
                if (messageFilter == null) {
                    messageFilter = new IMessageFilter();
                    COMex.CoRegisterMessageFilter(messageFilter
                            .getAddress());
                }
                return site;
            } catch (SWTException e) {
                // remove the control that is already there
                Control[] controls = frame.getChildren();
                // A half-built control left in the frame is disposed before the fallback, but only
                // when it is the frame's single child.
                if (controls.length == 1) {
                    Control control = controls[0];
                    if (!control.isDisposed()) {
                        control.dispose();
                    }
                }
                Logging.logp(Level.FINER, _packageName, _clazzName,
                        "constructWebSite",
                        "construct IEOOP mode fail, will fallback", e);
            }

        }
        // Both the fallback and the non-IEOOP path end here with the in-process control created by
        // its ProgID.
        enabledJava2Applet = false;
        return new WebControlSite(frame, 0, "Shell.Explorer", this); //$NON-NLS-1$

    }

    public boolean enabledJava2Applet() {
        return enabledJava2Applet;
    }

    /**
     * Get the security settings.
     */
    public SecuritySettings getSecuritySettings() {
        // Always the internet zone object, the one the constructor and getDefaultSecuritySettings
        // configure.
        checkWidget();
        return inetSecuritySettings;
    }

    /**
     * Set an IE-specific attribute.
     * 
     * @param flags
     */
    public void setAmbientControlFlags(int flags) {
        checkWidget();
        // Without a site the flags are silently ignored; the getter below returns 0 in the same
        // case.
        if (getIE().site != null) {
            WebControlSite site = (WebControlSite) getIE().site;
            site.setAmbientControlFlags(flags);
        }
    }

    /**
     * Gets the ambient control flags.
     * 
     * @return (the ambient control flags).
     */
    public int getAmbientControlFlags() {
        checkWidget();
        if (getIE().site != null) {
            WebControlSite site = (WebControlSite) getIE().site;
            return site.getAmbientControlFlags();
        }
        return 0;
    }

    /**
     * Add a document complete listener.
     */
    public void addDocumentCompleteListener(DocumentCompleteListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        // For a two-element array a three-element copy is made and the listener goes to index 2;
        // duplicates are kept, so a listener added twice is called twice.
        DocumentCompleteListener[] newDocumentCompleteListeners = new DocumentCompleteListener[documentCompleteListeners.length + 1];

        System.arraycopy(documentCompleteListeners, 0,
                newDocumentCompleteListeners, 0,
                documentCompleteListeners.length);

        documentCompleteListeners = newDocumentCompleteListeners;
        documentCompleteListeners[documentCompleteListeners.length - 1] = listener;
    }

    /**
     * Remove a document complete listener.
     */
    public void removeDocumentCompleteListener(
            DocumentCompleteListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        if (documentCompleteListeners.length == 0)
            return;

        // Matches by identity and removes only the first occurrence; removing b from [a,b,c]
        // copies [a] and then [c] into index 1, giving [a,c].
        int index = -1;

        for (int i = 0; i < documentCompleteListeners.length; i++) {
            if (listener == documentCompleteListeners[i]) {
                index = i;
                break;
            }
        }
        if (index == -1)
            return;

        if (documentCompleteListeners.length == 1) {
            documentCompleteListeners = new DocumentCompleteListener[0];
            return;
        }

        DocumentCompleteListener[] newDocumentCompleteListeners = new DocumentCompleteListener[documentCompleteListeners.length - 1];

        System
                .arraycopy(documentCompleteListeners, 0,
                        newDocumentCompleteListeners, 0, index);
        System
                .arraycopy(
                        documentCompleteListeners,
                        index + 1,
                        newDocumentCompleteListeners,
                        index,
                        documentCompleteListeners.length - index - 1);

        documentCompleteListeners = newDocumentCompleteListeners;
    }

    /**
     * This method disposes of the supporting instances.
     */
    public void disposeCOMReferences() {
        // Runs under the lock shared with cleanupOnQuit and returns early when no IEOOP process is
        // recorded, leaving both lists untouched; otherwise each sink and wrapper is disposed and
        // both lists are cleared and nulled.
        synchronized (_lock_ieoop_process) {
            if (WebControlSite.IEOOP_processID == 0) {
                return;
            }
            if (isDisposed()) {
                return;
            }
            if (iunknownEventArray != null && !iunknownEventArray.isEmpty()) {
                for (int i = 0; i < iunknownEventArray.size(); i++) {
                    JOleEventSink jeventsink = (JOleEventSink) iunknownEventArray
                            .get(i);
                    if (jeventsink != null) {
                        jeventsink.dispose();
                    }
                }
                iunknownEventArray.clear();
                iunknownEventArray = null;
            }
            if (iunknownArray != null && !iunknownArray.isEmpty()) {
                for (int i = 0; i < iunknownArray.size(); i++) {
                    IUnknownWrapper iunknown = (IUnknownWrapper) iunknownArray
                            .get(i);
                    if (iunknown != null && iunknown.getIUnknown() != null) {
                        iunknown.dispose();
                    }
                }
                iunknownArray.clear();
                iunknownArray = null;
            }
        }
    }

    /**
     * The is called to remove proxy preference listener.
     */
    public void disposeIEWebBrowser() {
        // This runs only while the widget is not yet disposed, and only once: both dispose
        // listeners call it. The count decremented is chosen by the current mode, matching the
        // increment in the constructor.
        if (isDisposed() || systemProxyHelper == null)
            return;
        if (systemProxyHelper != null) {
            systemProxyHelper.removeSysProxyPreferenceChangeListener();
            systemProxyHelper = null;
        }
        if (enabledJava2Applet()) {
            nIEOOPBrowserCount--;
        } else {
            nIEModeBrowserCount--;
        }
    }

    /**
     * Writes the given HTML into the current document.
     * 
     * @param html
     *            (the HTML to be set).
     */
    public boolean setContent(String html) {
        // Replaces the current document's content through open, write and close instead of
        // navigating; a null html returns false without touching the document.
        if (html == null)
            return false;
        JHTMLDocument document = (JHTMLDocument) getDocument();

        document.open();
        document.write(html);
        document.close();
        return true;
    }

    /**
     * @param unk
     *            (the OLE event sink).
     */
    public void addIUnknownSinkReference(JOleEventSink unk) {
        // References are only collected here and are disposed together by disposeCOMReferences;
        // null is ignored.
        checkWidget();
        if (unk == null)
            return;
        if (iunknownEventArray == null) {
            iunknownEventArray = new ArrayList();
        }
        iunknownEventArray.add(unk);
    }

    /**
     * @param unk
     *            (the OLE automation context).
     */
    public void addIUnknownReference(IUnknownWrapper unk) {
        // Same collection rule as the sink list: null ignored, list created on first add.
        checkWidget();
        if (unk == null)
            return;
        if (iunknownArray == null) {
            iunknownArray = new ArrayList();
        }
        iunknownArray.add(unk);
    }

    /**
     * Get the dispatch document for call-backs.
     * 
     * @return (the document value).
     */
    IDispatch getDispatchDocument() {
        // The name lookup is retried up to 99 more times while it returns null; an empty property
        // yields null, and the caller owns the returned dispatch.
        int nLoopCount = MAX_CIRCLE_COUNT;

        OleAutomation auto = getAutomation();
        if (auto == null) {
            return null;
        }
        int[] rgdispid = auto
                .getIDsOfNames(new String[] { "Document" }); //$NON-NLS-1$
        while (rgdispid == null && nLoopCount > 0) {
            rgdispid = auto.getIDsOfNames(
                    new String[] { "Document" }); //$NON-NLS-1$
            nLoopCount--;
        }
        if (rgdispid == null) {
            return null;
        }
        Variant var = auto.getProperty(rgdispid[0]);
        if (var != null && var.getType() != OLE.VT_EMPTY) {
            return var.getDispatch();
        }
        return null;
    }

    /**
     * @return (the travel log).
     */
    public ITravelLogStg getTravelLog() {
        int hr = -1;
        if (getIE().auto == null)
            return null;
        int[] retVal = new int[1];
        // Queries the automation object for IServiceProvider, then asks it for the travel-log
        // cursor service; the provider is released in both outcomes and callers must Release the
        // returned log, as every caller here does.
        IUnknown unk = new IUnknown(Variant2.getOleAutomationAddress(getIE().auto));
        hr = unk.QueryInterface(IServiceProvider.IIDIServiceProvider, retVal);
        if (hr != COM.S_OK || retVal[0] == 0)
            return null;
        IServiceProvider provider = new IServiceProvider(retVal[0]);
        retVal[0] = 0;
        hr = provider.QueryService(ITravelLogStg.SID_STravelLogCursor,
                ITravelLogStg.IIDITravelLogStg, retVal);
        provider.Release();
        if (hr != COM.S_OK || retVal[0] == 0)
            return null;
        return new ITravelLogStg(retVal[0]);
    }

    /**
     * Access the HTML document that is at the core of this DOM-based browser.
     */
    public HTMLDocument getDocument() {
        try {
            checkWidget();
        
            // Wrappers are cached per dispatch through IUnknownWrapper, so repeated calls return
            // the same JHTMLDocument; the dispatch is released once it is wrapped or found, and
            // any exception, including a failed checkWidget, is logged and gives null.
            IDispatch dispatchDocument = getDispatchDocument();
            
            if (dispatchDocument == null) {
                return null;
            }
            
            JHTMLDocument document = (JHTMLDocument) IUnknownWrapper
                    .getObject(dispatchDocument);
            
            if (document == null) {
                IUnknownWrapper unkWrapper = new IUnknownWrapper(this, dispatchDocument);
                document = new JHTMLDocument(unkWrapper);
                 IUnknownWrapper.putObject(dispatchDocument, document);
            }
            
            dispatchDocument.Release();
            
            return document;
        } catch (Exception e) {
            Logging.logp(Level.INFO, _packageName, _clazzName, "getDocument",
                    "NPE", e);
            return null;
        }
    }

    /**
     * The HTML window.
     * 
     * @return (the HTML window).
     */
    public JHTMLWindow getHTMLWindow() {
        checkWidget();
        // Returns null when there is no document; otherwise the document's parent window.
        JHTMLDocument document = (JHTMLDocument) getDocument();
        if (document == null)
            return null;
        return document.getParentWindow();
    }

    /**
     * The user agent of the browser, or null if unavailable.
     */
    public String getUserAgent() {
        JHTMLWindow window = getHTMLWindow();
        if (window == null)
            return null;
        JNavigator navigator = window.getNavigator();
        if (navigator == null)
            return null;
        return navigator.getUserAgent();
    }

    /**
     * This method exposes critical functionality for possible extension.
     * 
     * @param nCmdID
     *            (the command ID).
     * @param nCmdExecOpt
     *            (the command execution options).
     * @param inArg
     *            (the input).
     * @param outArg
     *            (the output).
     */
    public int execWB(int nCmdID, int nCmdExecOpt, Variant2 inArg,
            Variant2[] outArg) {
        checkWidget();
        // Gets the command target from the automation object and runs Exec under CGID_MSHTML,
        // retrying while it returns ERR_CODE up to 99 times; if two calls return ERR_CODE and the
        // third S_OK, the loop stops after three.
        int address = Variant2.getOleAutomationAddress(getIE().auto);
        if (address == 0) {
            return COM.E_NOINTERFACE;
        }
        int ppv[] = new int[1];
        IUnknown unk = new IUnknown(address);
        int hr = unk.QueryInterface(COM.IIDIOleCommandTarget, ppv);
        if (hr != COM.S_OK) {
            return hr;
        }
        if (ppv[0] == 0) {
            return COM.E_NOINTERFACE;
        }
        IOleCommandTarget oleCommandTarget = new IOleCommandTarget(ppv[0]);
        VARIANT2 in = inArg != null ? new VARIANT2(inArg) : null;
        VARIANT2 out = outArg != null ? new VARIANT2() : null;
        int nLoopCount = MAX_CIRCLE_COUNT;
        do {
            hr = oleCommandTarget.Exec(COMex.CGID_MSHTML, nCmdID, nCmdExecOpt,
                    in != null ? in.pData : 0, out != null ? out.pData : 0);
            nLoopCount--;
        } while (hr == ERR_CODE && nLoopCount > 0);
        if (in != null) {
            in.dispose();
        }
        oleCommandTarget.Release();
        // The output is copied into a new Variant2 only on S_OK; the native input and output
        // variants are disposed and the target released on every path past the interface query.
        if (hr == COM.S_OK && out != null) {
            outArg[0] = new Variant2();
            outArg[0].setData(out.pData);
        }
        if (out != null) {
            out.dispose();
        }
        return hr;

    }

    public JHTMLElementFactory getJHTMLElementFactory() {
        checkWidget();
        // Created on first use and reused afterwards.
        if (elementFactory == null)
            elementFactory = new JHTMLElementFactory();
        return elementFactory;
    }

    /**
     * OLE automation for the classic IE mechanism.
     */
    public OleAutomation getAutomation() {
        checkWidget();
        return getIE().auto;
    }

    /**
     * For keyboard accelerators.
     */
    public TranslateAcceleratorListener getTranslateAcceleratorListener() {
        checkWidget();
        // Assumes the site is a WebControlSite; the same cast is used by the setter below.
        return ((WebControlSite) getIE().site)
                .getTranslateAcceleratorListener();
    }

    /**
     * For keyboard accelerators.
     * 
     * @param listener
     */
    public void setTranslateAcceleratorListener(
            TranslateAcceleratorListener listener) {
        checkWidget();
        ((WebControlSite) getIE().site).setTranslateAcceleratorListener(listener);
    }

    /**
     * Actually check the widget.
     */
    public void checkWidget() {
        // Delegates to the superclass while making the check callable from outside this class.
        super.checkWidget();
    }

    /**
     * The left and top offsets of the element.
     * 
     * @param element
     */
    public int[] getOffsets(HTMLElement element) {
        // A null element gives {0,0}; otherwise left and top offsets in that order.
        int[] offsets = new int[2];
        if (element != null) {
            offsets[0] = ((JHTMLElement) element).getOffsetLeft();
            offsets[1] = ((JHTMLElement) element).getOffsetTop();
        }
        return offsets;
    }

    /**
     * Sets the contents that are made visible in this DOMBrowser.
     */
    public boolean setText(String html) {
        // The site is marked dirty before the superclass loads the text.
        bDirty = true;
        ((WebControlSite) getIE().site).setBrowserDirty(bDirty);
        return super.setText(html);
    }

    /**
     * Sets the URL for this document browser.
     */
    public boolean setUrl(String url) {

        // Trigger Single Sign On logic
        ssoURL(url);

        // Single sign-on runs before any other step, even before the null check, then the dirty
        // flag is cleared on the site; only IEOOP sites navigate directly through automation,
        // other sites use the superclass.
        bDirty = false;

        ((WebControlSite) getIE().site).setBrowserDirty(bDirty);
        if (((WebControlSite) getIE().site).enabledJava2Applet()) {
            boolean setUrlSuccessful = false;
            try {
                checkWidget();
                if (url == null)
                    SWT.error(SWT.ERROR_NULL_ARGUMENT);
                OleAutomation auto = getAutomation();
                if (auto == null)
                    return false;
                getIE().html = null;
                // invoke stop before navigating to an .xml page, navigating to
                // about:blank first if nothing has been loaded yet

                if (url.endsWith(".xml")) { //$NON-NLS-1$
                    if (!getIE().navigate) {
                        int rgdispid[] = auto.getIDsOfNames(new String[] {
                                "Navigate", "URL" }); //$NON-NLS-1$ //$NON-NLS-2$
                        Variant rgvarg[] = new Variant[] { new Variant(
                                ABOUT_BLANK) };
                        int rgdispidNamedArgs[] = new int[] { rgdispid[1] };
                        auto.invoke(rgdispid[0], rgvarg, rgdispidNamedArgs);
                        rgvarg[0].dispose();
                    }
                    int[] rgdispid = auto
                            .getIDsOfNames(new String[] { "Stop" }); //$NON-NLS-1$
                    auto.invoke(rgdispid[0]);
                }

                // The name lookup is retried up to 99 more times while it returns null.
                int nLoopCount = MAX_CIRCLE_COUNT;

                int rgdispid[] = auto.getIDsOfNames(new String[] { "Navigate",
                        "URL" }); //$NON-NLS-1$ //$NON-NLS-2$
                while (rgdispid == null && nLoopCount > 0) {
                    rgdispid = auto.getIDsOfNames(new String[] { "Navigate",
                            "URL" }); //$NON-NLS-1$ //$NON-NLS-2$
                    nLoopCount--;
                }
                if (rgdispid == null) {
                    return false;
                }
                getIE().navigate = true;
                Variant rgvarg[] = new Variant[] { new Variant(url) };
                int rgdispidNamedArgs[] = new int[1];
                if ((rgdispid.length < 1)) {
                    rgdispid = auto.getIDsOfNames(new String[] { "Navigate",
                            "URL" }); //$NON-NLS-1$ //$NON-NLS-2$
                }
                if (rgdispid == null || rgdispid.length < 1) {
                    return setUrlSuccessful;
                }
                // The URL is passed as the named "URL" argument, whose ID is the second one from
                // the lookup.
                rgdispidNamedArgs[0] = rgdispid[1];
                Variant navigateResult = auto
                        .invoke(rgdispid[0], rgvarg, rgdispidNamedArgs);

                // A null result from Navigate is retried up to 99 times, except for file: and ftp:
                // URLs, which get only the one call.
                if (navigateResult == null) {
                    nLoopCount = MAX_CIRCLE_COUNT;
                    while (navigateResult == null
                            && nLoopCount > 0
                            && ((url.toLowerCase().indexOf("file:")) != 0 && (url.toLowerCase().indexOf("ftp:")) != 0)) { //$NON-NLS-1$ //$NON-NLS-2$

                        navigateResult = auto
                                .invoke(rgdispid[0], rgvarg, rgdispidNamedArgs);
                        nLoopCount--;
                    }
                }
                rgvarg[0].dispose();
                if (navigateResult != null) {
                    // Success means Navigate returned an empty variant, which is what a call with
                    // no return value yields.
                    setUrlSuccessful = navigateResult.getType() == OLE.VT_EMPTY;
                    navigateResult.dispose();
                } else {
                    return false;
                }

                return setUrlSuccessful;
            } catch (Exception t) {
                Logging.logp(Level.SEVERE, _packageName, _clazzName, "setUrl", //$NON-NLS-1$
                        "", t); //$NON-NLS-1$
                return setUrlSuccessful;
            }
        } else {
            // In the in-process mode a null URL returns false without calling the superclass.
            if (url != null) {
                return super.setUrl(url);
            }
        }
        return false;
    }

    /**
     * Reads the Internet zone security settings from the registry.
     */
    public SecuritySettings getDefaultSecuritySettings() {
        // Reads values from the internet zone key, the zone number INET_ZONE names, and hands the
        // first character of each to the matching setter; a missing value leaves that setting
        // unchanged.
        int[] lpcbData = new int[1];
        IESecuritySettings settings = (IESecuritySettings) getSecuritySettings();
        int[] phkResult = new int[1];
        if (OS.ERROR_SUCCESS == OS
                .RegOpenKeyEx(
                        OS.HKEY_CURRENT_USER,
                        new TCHAR(
                                0,
                                "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\3", true), 0, OS.KEY_READ, //$NON-NLS-1$
                        phkResult)) {
            // The byte count is reset to 128 before every query because each query overwrites it
            // with the size it read.
            lpcbData[0] = 128;
            TCHAR lpData = new TCHAR(0, lpcbData[0]);
            TCHAR lpValueName = new TCHAR(0, "1001", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_DownloadSignedActiveX(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1004", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_DownloadUnsignedActiveX(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1200", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_RunActiveX(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1605", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                char kind = lpData.chars[0];
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1201", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_InitializeAndScriptNonSafeActiveX(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1400", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_AllowScript(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1405", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_ScriptSafeActiveX(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1406", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                // Cross-domain data access is allowed only when the stored value's first character
                // is zero.
                settings
                        .setAccessDataSourcesAcrossDomains(lpData.chars[0] == 0x00000000);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1407", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_AllowScriptPaste(lpData.chars[0]);

            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1601", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.setAllowFormSubmit(lpData.chars[0]);
            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1607", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, lpcbData)) {
                settings.set_NavigateSubFramesAcrossDifferentDomains(lpData.chars[0]);

            }
            lpcbData[0] = 128;
            lpData = new TCHAR(0, lpcbData[0]);
            lpValueName = new TCHAR(0, "1C00", true); //$NON-NLS-1$
            if (OS.ERROR_SUCCESS == OS.RegQueryValueEx(phkResult[0], lpValueName, 0,
                    null, lpData, lpcbData)) {
                // the Java permission kind is held in the second char
                settings.setJavaPermission(lpData.chars[1]);
            }

            // The key is closed only when it was opened; the settings object is returned in either
            // case.
            OS.RegCloseKey(phkResult[0]);
        }
        return settings;
    }

    /**
     * Read in security settings from the registry
     */
    private void readRegSecuritySettings() {
        // Builds a tree from each of four ZoneMap keys under HKEY_CURRENT_USER, flattens each into
        // a URL-to-zone map, and merges them so that later maps override earlier ones; mergeMaps
        // changes the domains map in place.
        String subKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\Domains"; //$NON-NLS-1$
        RegTreeNode rootNode = new RegTreeNode(null, "", null); //$NON-NLS-1$
        initialZoneMap(subKey, rootNode);
        Map mapDomains = getUrlZoneMapFromNode(rootNode);

        subKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\EscDomains"; //$NON-NLS-1$
        rootNode = new RegTreeNode(null, "", null); //$NON-NLS-1$
        initialZoneMap(subKey, rootNode);
        Map mapEscDomains = getUrlZoneMapFromNode(rootNode);

        urlZoneMap = mergeMaps(mapDomains, mapEscDomains);

        subKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\Ranges"; //$NON-NLS-1$
        rootNode = new RegTreeNode(null, "", null); //$NON-NLS-1$
        initRangeZoneMap(subKey, rootNode);
        Map mapRanges = getUrlZoneMapFromNode(rootNode);

        subKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\EscRanges"; //$NON-NLS-1$
        rootNode = new RegTreeNode(null, "", null); //$NON-NLS-1$
        initRangeZoneMap(subKey, rootNode);
        Map mapEscRanges = getUrlZoneMapFromNode(rootNode);

        urlZoneMap = mergeMaps(mapDomains, mapEscDomains);
        urlZoneMap = mergeMaps(urlZoneMap, mapRanges);
        urlZoneMap = mergeMaps(urlZoneMap, mapEscRanges);

        // always put localhost in the local zone
        urlZoneMap.put("http://localhost", "1"); //$NON-NLS-1$ //$NON-NLS-2$
        urlZoneMap.put("https://localhost", "1"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Reads a ZoneMap range key and its sub keys into the tree.
     */
    private void initRangeZoneMap(String keyPath, RegTreeNode root) {
        // Enumerates the key's values first: ":Range" becomes the node's name, any other value a
        // scheme-to-zone entry; then each subkey becomes a child node read recursively. Exceptions
        // are logged at FINEST and the key is closed in finally when opened.
        int[] phkResult = new int[1];
        try {
            // Do the enumeration of the keys in a sub key
            if (OS
                    .RegOpenKeyEx(OS.HKEY_CURRENT_USER, new TCHAR(0, keyPath,
                            true), 0, OS.KEY_READ, phkResult) == OS.ERROR_SUCCESS) {
                TCHAR lpName = new TCHAR(0, 1024);
                int[] lpcchName = new int[] { lpName.length() };
                int index = 0;
                while (COMex.RegEnumValue(phkResult[0], index, lpName,
                        lpcchName, null, null, null, null) != OS.ERROR_NO_MORE_ITEMS) {
                    // The enumeration writes the character count into lpcchName; it is reset to
                    // the buffer capacity before the next call.
                    String value = lpName.toString(0, lpcchName[0]);
                    lpcchName[0] = lpName.length();
                    if ((value != null) && !value.equalsIgnoreCase("")) { //$NON-NLS-1$
                        String strTemp = getKeyValue(phkResult[0], value);
                        if (strTemp != null) {
                            if (value.equalsIgnoreCase(":Range")) { //$NON-NLS-1$
                                root.setName(strTemp);
                            } else {
                                root.insertValue(value, strTemp);
                            }
                        }
                    }
                    index++;
                }
                lpName = new TCHAR(0, 1024);
                lpcchName = new int[] { lpName.length() };
                int index2 = 0;
                FILETIME lpftLastWriteTime = new FILETIME();
                while (OS.RegEnumKeyEx(phkResult[0], index2, lpName, lpcchName,
                        null, null, null, lpftLastWriteTime) != OS.ERROR_NO_MORE_ITEMS) {
                    // Each subkey name becomes the name of a new child node, which the constructor
                    // attaches to root before the recursive read.
                    String value2 = lpName.toString(0, lpcchName[0]);
                    lpcchName[0] = lpName.length();

                    RegTreeNode newRoot = new RegTreeNode(root, value2, null);
                    initRangeZoneMap(keyPath + "\\" + value2, newRoot); //$NON-NLS-1$

                    index2++;
                }

            }
        } catch (Exception e) {
            Logging.logp(Level.FINEST, _packageName, _clazzName,
                    "initRangeZoneMap", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            if (phkResult[0] != 0) {
                // Close the enumeration key
                OS.RegCloseKey(phkResult[0]);
            }
        }
    }

    /**
     * Reads a ZoneMap domain key and its sub keys into the tree.
     */
    private void initialZoneMap(String keyPath, RegTreeNode root) {
        // Same walk as initRangeZoneMap but without the ":Range" case: every named value becomes
        // an entry and each subkey's name becomes a child node's name, so domain labels build up
        // level by level.
        int[] phkResult = new int[1];
        try {
            // Do the enumeration of the keys in a sub key
            if (OS
                    .RegOpenKeyEx(OS.HKEY_CURRENT_USER, new TCHAR(0, keyPath,
                            true), 0, OS.KEY_READ, phkResult) == OS.ERROR_SUCCESS) {
                TCHAR lpName = new TCHAR(0, 1024);
                int[] lpcchName = new int[] { lpName.length() };
                int index = 0;
                while (COMex.RegEnumValue(phkResult[0], index, lpName,
                        lpcchName, null, null, null, null) != OS.ERROR_NO_MORE_ITEMS) {
                    String value = lpName.toString(0, lpcchName[0]);
                    lpcchName[0] = lpName.length();
                    if ((value != null) && !value.equalsIgnoreCase("")) { //$NON-NLS-1$
                        String strTemp = getKeyValue(phkResult[0], value);
                        if (strTemp != null) {
                            root.insertValue(value, strTemp);
                        }
                    }
                    index++;
                }
                lpName = new TCHAR(0, 1024);
                lpcchName = new int[] { lpName.length() };
                int index2 = 0;
                FILETIME lpftLastWriteTime = new FILETIME();
                while (OS.RegEnumKeyEx(phkResult[0], index2, lpName, lpcchName,
                        null, null, null, lpftLastWriteTime) != OS.ERROR_NO_MORE_ITEMS) {
                    String value2 = lpName.toString(0, lpcchName[0]);
                    lpcchName[0] = lpName.length();

                    RegTreeNode newRoot = new RegTreeNode(root, value2, null);
                    initialZoneMap(keyPath + "\\" + value2, newRoot); //$NON-NLS-1$

                    index2++;
                }

            }
        } catch (Exception e) {
            Logging.logp(Level.FINEST, _packageName, _clazzName,
                    "initialZoneMap", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            if (phkResult[0] != 0) {
                // Close the enumeration key
                OS.RegCloseKey(phkResult[0]);
            }
        }
    }

    /**
     * Reads a value from the registry.
     * 
     * @param phkResult
     * @param value
     */
    private String getKeyValue(int phkResult, String value) {
        // A first query with no buffer gets the data size in bytes, and the buffer is sized to
        // that many TCHARs; ":Range" data comes back as text minus its last character, any other
        // value as the decimal number of its first character.
        String dataValue = null;
        try {
            int[] lpcbData = new int[1];
            lpcbData[0] = 128;
            TCHAR lpData;

            TCHAR lpValueName = new TCHAR(0, value, true);
            int nRetVal = -1;

            nRetVal = OS.RegQueryValueEx(phkResult, lpValueName, 0, null, null,
                    lpcbData);
            if (nRetVal != OS.ERROR_SUCCESS) {
                return null;
            }
            lpData = new TCHAR(0, lpcbData[0] / TCHAR.sizeof);
            nRetVal = OS.RegQueryValueEx(phkResult, lpValueName, 0, null,
                    lpData, lpcbData);
            if (nRetVal == OS.ERROR_SUCCESS) {
                if (value.equalsIgnoreCase(":Range")) { //$NON-NLS-1$
                    dataValue = lpData.toString(0, Math
                            .max(0, lpData.length() - 1));
                } else {
                    // Example: a numeric value of 2 has first character 2, giving the string "2".
                    dataValue = String.valueOf((int) lpData.chars[0]);

                }
            }

        } catch (Exception e) {
            Logging
                    .logp(Level.FINEST, _packageName, _clazzName, "getKeyValue", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return dataValue;
    }

    /**
     * Mirrors the registry key tree: name is the key name or the range text, values maps value
     * names to zone strings, and children hold the subkeys.
     */
    private class RegTreeNode {
        private Map values; // Value name/Value data

        private String name; // Key name

        private RegTreeNode parent; // Parent node

        private List children;

        public RegTreeNode() {
            children = new ArrayList();
        }

        /**
         * Linking to the parent happens here, so building a node with a non-null parent is enough
         * to add it to the tree.
         */
        public RegTreeNode(RegTreeNode pnode, String name, Map values) {
            this.children = new ArrayList();
            this.values = values;
            this.name = name;
            this.parent = pnode;
            if (this.parent != null) {
                this.parent.insertChild(this);
            }

        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * A null map is ignored, keeping the current values.
         */
        public void setValues(Map values) {
            if (values != null) {
                this.values = values;
            }
        }

        public Map getValues() {
            return this.values;
        }

        public void insertValue(String name, String value) {
            if (this.values == null) {
                this.values = new HashMap();
            }

            this.values.put(name, value);
        }

        public void insertChild(RegTreeNode node) {

            if (node != null) {
                this.children.add(node);
            }
        }

        public List getChildren() {
            return this.children;
        }

        public boolean hasChildren() {
            if ((children != null) && (children.size() > 0)) {
                return true;
            }
            return false;
        }

        public RegTreeNode getParent() {
            return this.parent;
        }

        public boolean hasParent() {
            if (this.parent != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Here, the "url zone map" is a map between URLs and zone numbers.
     */
    protected Map getUrlZoneMap() {
        // Created lazily, so callers always get a map even before the registry has been read.
        if (this.urlZoneMap == null) {
            this.urlZoneMap = new HashMap();
        }
        return this.urlZoneMap;
    }

    /**
     * Merges the second map into the first; entries of the second map replace
     * those of the first.
     */
    private Map mergeMaps(Map mapFirst, Map mapSecond) {
        // Changes and returns the first map, with entries of the second winning; if either map is
        // null a new empty map is returned and both inputs are dropped.
        if (mapFirst == null || mapSecond == null) {
            return new HashMap();
        }

        mapFirst.putAll(mapSecond);

        return mapFirst;
    }

    /**
     * Returns null only for a null root; otherwise a new map filled by a depth-first walk.
     */
    private Map getUrlZoneMapFromNode(RegTreeNode root) {
        Map urlMap = null;
        if (root != null) {
            urlMap = new HashMap();

            traversalTree(root, urlMap);
        }
        return urlMap;
    }

    /**
     * Each value at each node becomes one URL-to-zone entry through constructUrl; when two nodes
     * produce the same URL, the one visited later wins.
     */
    private void traversalTree(RegTreeNode root, Map urlMap) {

        if (root != null) {
            Map values = root.getValues();
            if ((values != null) && !values.isEmpty()) {
                for (Iterator itr = values.keySet().iterator(); itr
                        .hasNext();) {
                    String key = (String) itr.next();
                    String value = (String) values.get(key);
                    urlMap.put(constructUrl(root, key), value);
                }
            }
            if (root.hasChildren()) {
                List children = root.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    traversalTree((RegTreeNode) children.get(i), urlMap);
                }
            }
        }
    }

    private String constructUrl(RegTreeNode node, String zonekey) {
        String url = ""; //$NON-NLS-1$
        if (!zonekey.equalsIgnoreCase("*")) { //$NON-NLS-1$
            url = zonekey + "://"; //$NON-NLS-1$
        }

        // strip a leading "//" and a trailing "/" from key names
        if (node.getName() != null && !node.getName().equals("")) { //$NON-NLS-1$
            String name = node.getName();
            // Key names may carry a leading "//" and a trailing "/"; "//host/" is reduced to
            // "host" before joining.
            if (name.startsWith("//")) //$NON-NLS-1$
                name = name.substring("//".length()); //$NON-NLS-1$
            if (name.endsWith("/")) //$NON-NLS-1$
                name = name.substring(0, name.length() - 1);
            url = url + name;
        }

        while (node.hasParent()) {
            String parentName = node.getParent().getName();
            if (parentName == null || parentName.equals("")) { //$NON-NLS-1$
                node = node.getParent();
                continue;
            }
            if (parentName.startsWith("//")) //$NON-NLS-1$
                parentName = parentName.substring("//".length()); //$NON-NLS-1$
            if (parentName.endsWith("/")) //$NON-NLS-1$
                parentName = parentName.substring(0, parentName.length() - 1);
            url = url + "." + parentName; //$NON-NLS-1$
            node = node.getParent();
        }
        return url;
    }

    /**
     * Relays whether the command is enabled or not.
     */
    public boolean queryCommandEnabled(String command) {
        // Maps five command names to IDs and asks the command target whether that one command is
        // enabled; unknown names, a missing automation object or a failed query give false.
        OleAutomation auto = getAutomation();
        if (auto == null) {
            return false;
        }
        int address = Variant2.getOleAutomationAddress(auto);
        if (address == 0) {
            return false;
        }
        int ppv[] = new int[1];
        IUnknown unk = new IUnknown(address);
        int hr = unk.QueryInterface(COM.IIDIOleCommandTarget, ppv);

        if (hr != COM.S_OK) {
            // In IEOOP mode this particular failure code from the interface query is reported as
            // enabled.
            if (enabledJava2Applet && hr == 0x8001010D) {
                return true;
            }
            return false;
        }
        if (ppv[0] == 0) {
            return false;
        }

        IOleCommandTarget oleCommandTarget = new IOleCommandTarget(ppv[0]);

        int iCommandID;
        // The same name-to-ID table as execCommand, which calls this method first.
        if ("copy".equalsIgnoreCase(command)) //$NON-NLS-1$
            iCommandID = 15;
        else if ("cut".equalsIgnoreCase(command)) //$NON-NLS-1$
            iCommandID = 16;
        else if ("delete".equalsIgnoreCase(command)) //$NON-NLS-1$
            iCommandID = 17;
        else if ("paste".equalsIgnoreCase(command)) //$NON-NLS-1$
            iCommandID = 26;
        else if ("selectall".equalsIgnoreCase(command)) //$NON-NLS-1$
            iCommandID = 31;
        else {
            oleCommandTarget.Release();
            return false;
        }
        OLECMD pCmds = new OLECMD();
        pCmds.cmdID = iCommandID;
        hr = oleCommandTarget.QueryStatus(COMex.CGID_MSHTML, 1, pCmds, null);
        oleCommandTarget.Release();
        if ((pCmds.cmdf & OLE.OLECMDF_ENABLED) != 0)
            return true;
        return false;
    }

    /**
     * Reads the accept language from the registry and prepends the default
     * locale to it.
     */
    public void setIEInternetOptions() {
        // Reads AcceptLanguage from the per-user settings into a 256-character buffer, falling
        // back to an empty string, and builds the list with the default locale prepended.
        String acceptLanguage = ""; //$NON-NLS-1$
        TCHAR keys = new TCHAR(0,
                "Software\\Microsoft\\Internet Explorer\\International", true); //$NON-NLS-1$
        TCHAR lpValueName = new TCHAR(0, "AcceptLanguage", true); //$NON-NLS-1$
        TCHAR lpData = new TCHAR(0, 256);
        int[] size = new int[1];
        size[0] = 256;
        int[] phkResult = new int[1];
        int nRetVal = OS.ERROR_SUCCESS;
        nRetVal = OS.RegOpenKeyEx(OS.HKEY_CURRENT_USER, keys, 0, OS.KEY_READ,
                phkResult);
        if (nRetVal == OS.ERROR_SUCCESS) {
            nRetVal = OS.RegQueryValueEx(phkResult[0], lpValueName, 0, null,
                    lpData, size);
        }
        if (nRetVal == OS.ERROR_SUCCESS) {
            acceptLanguage = lpData.toString(0, lpData.strlen());
        }
        acceptLanguage = prependLocale(acceptLanguage);
        lpData = new TCHAR(0, acceptLanguage, true);
        size[0] = lpData.strlen();
        // phkResult stays 0 when the key could not be opened.
        OS.RegCloseKey(phkResult[0]);
        return;
    }

    /**
     * Prepends the default locale to an accept language list.
     * 
     * @param AcceptLanguage
     */
    private String prependLocale(String AcceptLanguage) {
        // Prepends each growing prefix of the lower-cased locale, so en_US first moves "en" to the
        // front and then "en-us"; "de,en" becomes "en,de" and then "en-us,en,de".
        String myLocale = Locale.getDefault().toString().toLowerCase();
        String frontLocale = ""; //$NON-NLS-1$

        StringTokenizer tokens = new StringTokenizer(myLocale, "_"); //$NON-NLS-1$
        while (tokens.hasMoreTokens()) {
            if (!"".equals(frontLocale)) { //$NON-NLS-1$
                frontLocale += "-"; //$NON-NLS-1$
            }
            frontLocale += tokens.nextToken();
            AcceptLanguage = prepend(frontLocale, AcceptLanguage);
        }
        return AcceptLanguage;
    }

    /**
     * Puts the tag at the front of a comma separated list, removing other
     * occurrences of it.
     * 
     * @param tag
     * @param list
     */
    private String prepend(String tag, String list) {
        // Tokens are trimmed and every copy equal to the tag is dropped; " fr , en" with tag "en"
        // becomes "en,fr", and an empty list gives just "en".
        String result = ""; //$NON-NLS-1$
        StringTokenizer tokens = new StringTokenizer(list, ","); //$NON-NLS-1$

        while (tokens.hasMoreTokens()) {
            String temp = tokens.nextToken().trim();
            if (!tag.equals(temp)) {
                if (!"".equals(result)) { //$NON-NLS-1$
                    result += ","; //$NON-NLS-1$
                }
                result += temp;
            }
        }
        if (!"".equals(result)) { //$NON-NLS-1$
            result = "," + result; //$NON-NLS-1$
        }
        return tag + result;
    }

    public boolean setProxy(BrowserProxyInfo proxyInfo) {
        // The public form never marks the proxy as a system proxy, so it is applied even when the
        // browser has its own proxy.
        return setProxy(proxyInfo, false);
    }

    /**
     * Reads the widget data through syncExec on the current display and only ever sets the flag to
     * true.
     */
    private void getHasBrowserOwnProxy() {
        Runnable runnable = new Runnable() {
            public void run() {
                String proxyPreference = (String) getData("HasOwnProxy"); //$NON-NLS-1$
                if (proxyPreference != null
                        && proxyPreference.equals("True")) //$NON-NLS-1$
                    hasBrowserOwnProxy = true;
            }
        };
        Display.getCurrent().syncExec(runnable);
    }

    /**
     * Handles type 0 (no proxy), 1 (manual), 2 (auto-configuration URL) and 4 (system, counted as
     * success without change); any other type fails. Success means a return value of 0 from the
     * site in IEOOP mode, or from COMex otherwise.
     */
    boolean setProxy(BrowserProxyInfo proxyInfo, boolean isSysProxy) {
        // for the system proxy, skip it if the browser has its own proxy
        if (isSysProxy) {
            getHasBrowserOwnProxy();
            if (hasBrowserOwnProxy) {
                return false;
            }
        }

        if (proxyInfo == null) {
            return false;
        }
        int retVal = -1;
        String proxy = null, proxyCfgURL = null, proxyBypass = null;
        switch (proxyInfo.getProxyType()) {
        case 0: // no proxy
            if (enabledJava2Applet) {
                proxy = ""; //$NON-NLS-1$
                retVal = ((WebControlSite) getIE().site).setProxy(proxy, null);
            } else {
                retVal = COMex.SetProxy(null, null, null);
            }
            break;
        case 1: // manual proxy
            proxy = proxyInfo.getProxy();

            // When no combined proxy string is given, per-protocol proxies are joined with ";" in
            // the order HTTP, FTP, gopher, SSL, SOCKS, skipping empty ones; HTTP "h:80" with SSL
            // "s:443" gives "h:80;s:443".
            if ((proxy == null) || (proxy.length() == 0)) {
                String httpProxy = proxyInfo.getHTTPProxy();
                if (httpProxy != null && httpProxy.length() > 0) {
                    proxy = httpProxy;
                }
                String ftpProxy = proxyInfo.getFTPProxy();
                if (ftpProxy != null && ftpProxy.length() > 0) {
                    if (proxy == null || proxy.length() == 0) {
                        proxy = ftpProxy;
                    } else {
                        proxy += ";" + ftpProxy; //$NON-NLS-1$
                    }
                }
                String gopherProxy = proxyInfo.getGopherProxy();
                if (gopherProxy != null && gopherProxy.length() > 0) {
                    if (proxy == null || proxy.length() == 0) {
                        proxy = gopherProxy;
                    } else {
                        proxy += ";" + gopherProxy; //$NON-NLS-1$
                    }
                }
                String sslProxy = proxyInfo.getSSLProxy();
                if (sslProxy != null && sslProxy.length() > 0) {
                    if (proxy == null || proxy.length() == 0) {
                        proxy = sslProxy;
                    } else {
                        proxy += ";" + sslProxy; //$NON-NLS-1$
                    }
                }
                String socksProxy = proxyInfo.getSocksProxy();
                if (socksProxy != null && socksProxy.length() > 0) {
                    if (proxy == null || proxy.length() == 0) {
                        proxy = socksProxy;
                    } else {
                        proxy += ";" + socksProxy; //$NON-NLS-1$
                    }
                }
            }
            // if proxy bypass is blank then pass in null to clear it
            proxyBypass = proxyInfo.getProxyByPass();
            // The bypass list uses "|" between entries and is rewritten with ";" after each; "\"a
            // | b\"" becomes "a;b;".
            proxyBypass = getProperProxyByPass(proxyBypass, "|", ";"); //$NON-NLS-1$ //$NON-NLS-2$
            if (proxyBypass != null) {
                proxyBypass = proxyBypass.length() == 0 ? null : proxyBypass;
            }
            if (enabledJava2Applet) {
                retVal = ((WebControlSite) getIE().site).setProxy(proxy,
                        proxyBypass);
            } else {
                retVal = COMex.SetProxy(null, proxy, proxyBypass);
            }
            break;
        case 2: // auto configuration URL
            proxyCfgURL = proxyInfo.getAutoConfigURL();
            if (proxyCfgURL != null && proxyCfgURL.length() != 0) {
                String oldURI = "file:///";
                if (proxyCfgURL.startsWith(oldURI)) {
                    proxyCfgURL = "file://"
                            + proxyCfgURL.substring(oldURI.length());
                }
                if (enabledJava2Applet) {
                    retVal = ((WebControlSite) getIE().site).setProxy(
                            proxyCfgURL, "$"); //$NON-NLS-1$
                } else {
                    retVal = COMex.SetProxy(proxyCfgURL, null, null);
                }
            }
            break;
        case 4: // system proxy
            retVal = 0;
            break;
        default:
            break;
        }
        if (retVal == 0) {
            return true;
        }
        return false;
    }

    /**
     * Strips quotes from the proxy bypass list and rejoins its entries with the
     * connector.
     * 
     * @param bypass
     * @param delimiter
     * @param connector
     */
    private String getProperProxyByPass(String bypass, String delimiter,
            String connector) {
        // Null or empty input comes back unchanged; one pair of surrounding quotes is removed and
        // every trimmed token gets the connector appended, so input of only spaces becomes "",
        // which the caller turns into null.
        if (bypass == null || bypass.length() == 0) {
            return bypass;
        }
        String byPass = bypass.trim();
        if (byPass.startsWith("\"") && byPass.length() > 1) { //$NON-NLS-1$
            byPass = byPass.substring(1);
        }
        if (byPass.endsWith("\"") && byPass.length() > 1) { //$NON-NLS-1$
            byPass = byPass.substring(0, byPass.length() - 1);
        }
        byPass = byPass.trim();
        StringTokenizer tokens = new StringTokenizer(byPass, delimiter);
        String result = new String();
        while (tokens.hasMoreTokens()) {
            result += tokens.nextToken().trim() + connector;
        }
        return result;
    }

    /**
     * Releases a document obtained from this browser.
     * 
     * @param document
     *            (the release document).
     */
    public void releaseDocument(EventTarget document) {
        // Releases the wrapper's IUnknown; objects of any other type are ignored.
        if (document != null && document instanceof JHTMLDocument) {
            ((JHTMLDocument) document).getIUnknown().Release();
        }
    }

    /**
     * Looks up the travel log entry at the given relative index.
     * 
     * @param nIndex
     * @return the URL and the title of the entry, or null
     */
    public String[] initIEHistoryEntry(int nIndex) {
        // The index is relative to the current entry; GetRelativeEntry is retried while it returns
        // ERR_CODE, up to 99 times, and the found entry is kept for navigate and releaseTLEntry.
        String[] sEntryURLAndTitle = new String[2];
        ITravelLogEntry[] retVal = new ITravelLogEntry[1];
        int hr = -1;
        int nLoopCount = MAX_CIRCLE_COUNT;
        ITravelLogStg travelLog = getTravelLog();
        if (travelLog == null)
            return null;
        do {
            hr = travelLog.GetRelativeEntry(nIndex, retVal);
            nLoopCount--;
        } while (hr == ERR_CODE && nLoopCount > 0);
        travelLog.Release();
        tlEntry = retVal[0];
        if (tlEntry != null) {
            String[] value = new String[1];
            // The same one-element array receives the URL and then the title, so the URL is copied
            // out before the second call.
            tlEntry.GetURL(value);
            sEntryURLAndTitle[0] = value[0];
            tlEntry.GetTitle(value);
            sEntryURLAndTitle[1] = value[0];
            return sEntryURLAndTitle;
        }
        return null;
    }

    /**
     * Travels to the current travel log entry.
     */
    public void navigate() {
        // Travels to the entry kept by initIEHistoryEntry, retrying while ERR_CODE comes back, up
        // to 99 times; without a travel log nothing happens.
        int hr = 0;
        int nLoopCount = MAX_CIRCLE_COUNT;
        ITravelLogStg travelLog = getTravelLog();
        if (travelLog == null)
            return;
        do {
            hr = travelLog.TravelTo(tlEntry);
            nLoopCount--;
        } while (hr == ERR_CODE && nLoopCount > 0);
        travelLog.Release();
    }

    /**
     * All done with the entry.
     */
    public void releaseTLEntry() {
        // Needs a prior initIEHistoryEntry that found an entry, since tlEntry is otherwise null.
        tlEntry.Release();
    }

    /**
     * Gives 0 when there is no travel log, since the array starts at 0.
     */
    public int getBackListCount() {
        int[] pnObjectCount = new int[1];
        // TLEF_RELATIVE_BACK
        ITravelLogStg travelLog = getTravelLog();
        if (travelLog != null) {
            travelLog.GetCount(0x10, pnObjectCount);
            travelLog.Release();
        }

        return pnObjectCount[0];
    }

    public int getForwardListCount() {
        int[] pnObjectCount = new int[1];
        // TLEF_RELATIVE_FORE
        ITravelLogStg travelLog = getTravelLog();
        if (travelLog != null) {
            travelLog.GetCount(0x20, pnObjectCount);
            travelLog.Release();
        }
        return pnObjectCount[0];
    }

    /**
     * The value of the given command for the current document as a string.
     * 
     * @param command
     */
    public String getCommandValue(String command) {
        // Converts the document's command value to text by variant type, so a true boolean gives
        // "true"; other types and any exception, a missing document included, give null.
        Variant2 v2 = null;
        try {
            v2 = ((JHTMLDocument) getDocument()).queryCommandValue(command);
            switch (v2.getType()) {
            case OLE.VT_BSTR:
                return v2.getString();
            case OLE.VT_BOOL:
                return (v2.getBoolean()) ? "true" : "false"; //$NON-NLS-1$ //$NON-NLS-2$
            case OLE.VT_R4:
                return String.valueOf(v2.getFloat());
            case OLE.VT_I2:
                return String.valueOf(v2.getShort());
            case OLE.VT_I4:
                return String.valueOf(v2.getInt());
            default:
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Access to the file download listeners.
     */
    FileDownloadListener[] getFileDownloadListeners() {
        // Returns the live array, not a copy.
        return fileDownloadListeners;
    }

    /**
     * Add a file download listener.
     * 
     * @param listener
     */
    public void addFileDownloadListener(FileDownloadListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        FileDownloadListener[] newFileDownloadListeners = new FileDownloadListener[fileDownloadListeners.length + 1];

        System.arraycopy(fileDownloadListeners, 0,
                newFileDownloadListeners, 0, fileDownloadListeners.length);

        fileDownloadListeners = newFileDownloadListeners;
        fileDownloadListeners[fileDownloadListeners.length - 1] = listener;

        // In IEOOP mode every add also enables download control on the site.
        if (enabledJava2Applet) {
            ((WebControlSite) getIE().site).enableIEOOPDownloadControl();
        }
    }

    /**
     * Clear out all file listeners for the control.
     */
    public void removeFileDownloadListener() {
        // Drops all file download listeners at once.
        checkWidget();
        if (fileDownloadListeners.length == 0)
            return;
        fileDownloadListeners = new FileDownloadListener[0];
    }

    /**
     * Remove a file download listener.
     * 
     * @param listener
     * @see FileDownloadListener
     */
    public void removeFileDownloadListener(FileDownloadListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        if (fileDownloadListeners.length == 0)
            return;
        int index = -1;

        for (int i = 0; i < fileDownloadListeners.length; i++) {
            if (listener == fileDownloadListeners[i]) {
                index = i;
                break;
            }
        }
        if (index == -1)
            return;

        if (fileDownloadListeners.length == 1) {
            fileDownloadListeners = new FileDownloadListener[0];
            return;
        }

        FileDownloadListener[] newFileDownloadListeners = new FileDownloadListener[fileDownloadListeners.length - 1];

        System.arraycopy(fileDownloadListeners, 0,
                newFileDownloadListeners, 0, index);
        System.arraycopy(fileDownloadListeners, index + 1,
                newFileDownloadListeners, index, fileDownloadListeners.length
                        - index - 1);

        fileDownloadListeners = newFileDownloadListeners;
    }

    /**
     * Set a cookie for the given URL.
     * 
     * @param name
     * @param value
     */
    public int setIECookie(String name, String value) {
        // A null or empty name or a null value gives -1; an empty value is allowed and is routed
        // to the site in IEOOP mode or to COMex otherwise.
        if (name == null || name.length() <= 0 || value == null) {
            return -1;
        }
        if (enabledJava2Applet) {
            return ((WebControlSite) getIE().site).setCookie(name, value);
        } else {
            return COMex.setCookie(name, value);
        }
    }

    /**
     * Access the Web History.
     */
    public IWebHistory getWebHistory() {
        // Created on first call; a construction failure is logged and the next call tries again.
        if (webHistory == null) {
            try {
                webHistory = new IEWebHistory(this);
            } catch (Exception e) {
                Logging.logp(Level.SEVERE, _packageName, _clazzName,
                        "getWebHistory", "", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return webHistory;
    }

    private final static native void killIEOOP(int process);

    /**
     * Kills the IEOOP process, if any.
     */
    public static void cleanupOnQuit() {
        // The id is read outside the lock and the process killed under it; resetting the id to 0
        // makes later disposeCOMReferences calls return early.
        if (WebControlSite.IEOOP_processID != 0) {
            synchronized (_lock_ieoop_process) {
                killIEOOP(WebControlSite.IEOOP_processID);
                WebControlSite.IEOOP_processID = 0;
            }
        }
    }

    public void stop() {
        // Once the automation object is gone, stop does nothing.
        if (getAutomation() != null) {
            super.stop();
        }
    }

    /**
     * Called to get the URL of the browser.
     */
    public String getUrl() {
        // Returns an empty string instead of calling the superclass when there is no automation
        // object.
        String ERROR_CODE_NO_Automation = ""; //$NON-NLS-1$

        if (getAutomation() != null) {
            return super.getUrl();
        }
        return ERROR_CODE_NO_Automation;
    }

    public boolean setBasicAuthEx(final String host, final int port,
            final String path, final boolean isSecure,
            final String name, final String password) {
        // An empty host or negative port gives false; unlike setBasicAuth, null name or password
        // is not rejected here.
        if (host == null || host.length() == 0)
            return false;
        if (port < 0)
            return false;
        if (enabledJava2Applet) {
            // In IEOOP mode the call runs on the default display through syncExec and its result
            // comes back in the bRet field; otherwise a native result of 1 means success.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    bRet = ((WebControlSite) getIE().site).setBasicAuthEx(host,
                            port, path, isSecure, name, password);
                }
            });
            return bRet;
        } else {
            int szResult = COMex.SetBasicAuthEx(host, port, path, isSecure ? 1
                    : 0, name, password);
            if (szResult == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean setBasicAuth(final String host, final int port,
            final String path, final boolean isSecure,
            final String name, final String password) {
        if (host == null || host.length() == 0)
            return false;
        if (port < 0)
            return false;
        // Rejects a null name or password before either path is tried; a native result other than
        // 1 is logged with its code.
        if (name == null || password == null)
            return false;
        if (enabledJava2Applet) {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    bRet = ((WebControlSite) getIE().site).setBasicAuth(host,
                            port, path, isSecure, name, password);
                }
            });
            return bRet;
        } else {
            try {
                int szResult = COMex.SetBasicAuth(host, port, path, isSecure ? 1
                        : 0, name, password);
                if (szResult == 1) {
                    return true;
                } else {
                    Logging
                            .logp(
                                    Level.INFO,
                                    _packageName,
                                    _clazzName,
                                    "SetBasicAuth", "Fail to set with error code:" + szResult); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
            } catch (java.lang.Throwable t) {
                Logging.logp(Level.SEVERE, _packageName, _clazzName,
                        "SetBasicAuth", "", t); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
        }
    }

    /**
     * Executes an editing command if it is enabled.
     * 
     * @param command
     * @param showTheUI
     * @param value
     */
    public boolean execCommand(String command, boolean showTheUI, String value) {
        // Runs only if queryCommandEnabled says yes; the execWB result is not checked, so true
        // means the command was sent.
        if (!queryCommandEnabled(command))
            return false;
        int iCommandExecutionOptions = 0;
        // showTheUI picks between prompting the user and not prompting; no other option bits are
        // set.
        if (showTheUI)
            iCommandExecutionOptions = iCommandExecutionOptions
                    | OLE.OLECMDEXECOPT_PROMPTUSER;
        else
            iCommandExecutionOptions = iCommandExecutionOptions
                    | OLE.OLECMDEXECOPT_DONTPROMPTUSER;
        if ("copy".equalsIgnoreCase(command)) //$NON-NLS-1$
            execWB(15, iCommandExecutionOptions, null, null);
        else if ("cut".equalsIgnoreCase(command)) //$NON-NLS-1$
            execWB(16, iCommandExecutionOptions, null, null);
        else if ("delete".equalsIgnoreCase(command)) //$NON-NLS-1$
            execWB(17, iCommandExecutionOptions, null, null);
        else if ("paste".equalsIgnoreCase(command)) //$NON-NLS-1$
            execWB(26, iCommandExecutionOptions, null, null);
        else if ("selectall".equalsIgnoreCase(command)) //$NON-NLS-1$
            execWB(31, iCommandExecutionOptions, null,
                    null);
        else
            return false;
        return true;
    }

    /**
     * Navigates to the home page.
     */
    public boolean home() {
        // Returns true whenever an automation object exists, whatever GoHome returns.
        boolean bReturn = false;
        OleAutomation auto = getAutomation();
        if (auto == null)
            return false;
        int rgdispid[] = auto.getIDsOfNames(new String[] { "GoHome" });
        Variant vrtG = auto.invoke(rgdispid[0]);
        if (vrtG != null && vrtG.getType() != OLE.VT_EMPTY) {
            int returnValue = vrtG.getInt();
        }
        bReturn = true;
        return bReturn;
    }

    /**
     * Print the contents of the screen.
     */
    public void print() {
        // Printing, print preview and page setup each send one fixed command ID through execWB and
        // ignore its result.
        execWB(27, OLE.OLECMDEXECOPT_DODEFAULT, null, null);
    }

    /**
     * For a print preview.
     */
    public void printPreview() {
        execWB(2003, OLE.OLECMDEXECOPT_PROMPTUSER, null, null);
    }

    /**
     * For setting up the page.
     */
    public void pageSetup() {
        execWB(2004, OLE.OLECMDEXECOPT_DODEFAULT, null, null);

    }

    /**
     * Converts a DOM key event into an SWT key event.
     * 
     * @param evt
     * @return the SWT event
     */
    public Event makeSWTEvent(org.w3c.dom.events.Event evt) {
        // Only Alt, left Ctrl and left Shift reach the state mask; character keeps the raw key
        // code, and codes not in the table pass through, so 37 becomes ARROW_LEFT with character
        // 37, and 65 stays 65 with character 'A'.
        JEvent jEvent = (JEvent) evt;
        // map the DOM key code to the SWT key code
        int keyCode = 0, character = 0, stateMask = 0;
        keyCode = jEvent.getKeyCode();
        boolean altKey = jEvent.getAltKey();
        boolean leftCtrl = jEvent.getCtrlLeft();
        boolean leftShift = jEvent.getShiftLeft();
        character = keyCode;
        stateMask = 0;
        if (altKey)
            stateMask |= SWT.ALT;
        if (leftCtrl)
            stateMask |= SWT.CTRL;
        if (leftShift)
            stateMask |= SWT.SHIFT;

        switch (keyCode) {
        case 8:
            keyCode = SWT.BS;
            break;
        case 9:
            keyCode = SWT.TAB;
            break;
        case 13:
            keyCode = SWT.CR;
            break;
        case 27:
            keyCode = SWT.ESC;
            break;
        case 33:
            keyCode = SWT.PAGE_UP;
            break;
        case 34:
            keyCode = SWT.PAGE_DOWN;
            break;
        case 35:
            keyCode = SWT.END;
            break;
        case 36:
            keyCode = SWT.HOME;
            break;
        case 37:
            keyCode = SWT.ARROW_LEFT;
            break;
        case 38:
            keyCode = SWT.ARROW_UP;
            break;
        case 39:
            keyCode = SWT.ARROW_RIGHT;
            break;
        case 40:
            keyCode = SWT.ARROW_DOWN;
            break;
        case 112:
            keyCode = SWT.F1;
            break;
        case 113:
            keyCode = SWT.F2;
            break;
        case 114:
            keyCode = SWT.F3;
            break;
        case 115:
            keyCode = SWT.F4;
            break;
        case 116:
            keyCode = SWT.F5;
            break;
        case 117:
            keyCode = SWT.F6;
            break;
        case 118:
            keyCode = SWT.F7;
            break;
        case 119:
            keyCode = SWT.F8;
            break;
        case 120:
            keyCode = SWT.F9;
            break;
        case 121:
            keyCode = SWT.F10;
            break;
        case 123:
            keyCode = SWT.F12;
            break;
        case 46:
            keyCode = SWT.DEL;
            break;
        case 45:
            keyCode = SWT.INSERT;
            break;
        case 122:
            keyCode = SWT.F11;
            break;
        default:
        }

        Event event = new Event();
        event.stateMask = stateMask;
        event.keyCode = keyCode;
        event.character = (char) character;
        // Every event gets the same fixed text and this browser as its widget.
        event.text = "KeyText"; //$NON-NLS-1$
        event.widget = (Browser) this;

        return event;
    }

    /**
     * Stops an event from going up.
     * 
     * @param evt
     */
    public void stopEvent(org.w3c.dom.events.Event evt) {
        // Zeroes the key code, stops the event from bubbling and cancels its default action, all
        // on the JEvent the caller passed in.
        JEvent jEvent = (JEvent) evt;

        jEvent.setKeyCode(0);
        jEvent.setCancelBubble(true);
        jEvent.preventDefault();
    }

    /**
     * Access the DOM-based browser.
     */
    public DOMBrowser getBrowser() {
        return this;
    }

    /**
     * Always true for this class.
     */
    public boolean isMSIE() {
        return true;
    }

    /**
     * Access the browser widget.
     */
    public Browser getBrowserWidget() {
        return this;
    }

}
