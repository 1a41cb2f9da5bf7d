package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.ConstantsFactory;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.savesearch.SavePattern;
import com.i2.srm.ui.csm.module.savesearch.SavePatternCriteria;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchResultsData;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The CSM state of one session: the user and its connection, the browser,
 * the discovery configuration of the application root
 * (xml/csm/discovery.xml), and the state of the search: content and source
 * type, current class, category browser, search and results data, the
 * results of each screen and the rows selected for them, the saved search at
 * hand, the personal choices, the pricing service and the currencies. It is
 * kept in the session attribute CSM_MODEL_MANAGER.
 */
public class ModelManager {

    private String _userAgent;
    /**
     * Created with the manager, so getUser never returns null; its connection is set later by
     * initFromExc.
     */
    private User _user = new User();
    private Document _discovery;
    private DiscoveryClasses _discoveryClasses;
    private DiscoverySystemConfig _discoverySystemConfig;
    private HrefCollection _hrefCollection;
    private SearchResultsData _searchResultsData;
    private final CategoryBrowse _categoryBrowse = new CategoryBrowse();
    private final Personalize _personalize = new Personalize();
    private String _contentType = DiscoveryConstants.MANUFACTURER_ITEM;
    private String _sourceType = DiscoveryConstants.DEFAULT_SOURCE_TYPE;
    private XDClass _currentXDClass;
    /**
     * 0 until setCurrentScreenID, so results kept before then are held under screen 0.
     */
    private int _currentScreenID;
    /**
     * HTMLResults by screen id (Integer).
     */
    private final Hashtable _htmlResults = new Hashtable();
    private SavePattern _savePattern;
    private SavePatternCriteria _savePatternCrit;
    private String _listContentType;
    private String _listSourceType;
    private final Hashtable _selectedHTMLResults = new Hashtable();
    private ServiceProtocolInfo _serviceProtocolInfo;
    private Currency _currency;

    public ModelManager() {
    }

    /**
     * Reads the discovery configuration of the application root.
     *
     * @param appRoot the application root
     * @param lang the language of the labels
     */
    public void initDiscoveryConsts(String appRoot, String lang) {
        String fileName = appRoot + "/xml/csm/discovery.xml";
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // DOCTYPE declarations are refused, so the file can pull in no external entities and
            // no entity expansion; a file with a DOCTYPE fails to parse.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            _discovery = f.newDocumentBuilder().parse(new File(fileName));
            // Constants are loaded only from a file that parsed.
            ConstantsFactory.load(_discovery);
        } catch (Exception e) {
            // Failures are only logged: _discovery keeps its former value (null at first), and the
            // getters that need it throw DISCOVERY_CLASSES_UNDEFINED later.
            CommonFunc.debug("Cannot read the discovery configuration " + fileName + ": " + e);
        }
    }

    public String getUserAgent() {
        return _userAgent;
    }

    public void setUserAgent(String userAgent) {
        _userAgent = userAgent;
    }

    public User getUser() {
        return _user;
    }

    /**
     * The user's catalog connection.
     *
     * @throws DiscoveryException if the user has none yet
     */
    public XDConnection getConnection() throws DiscoveryException, XDException {
        // Throws SPI_OBJECT_NULL until User.initFromExc has set the connection.
        if (_user.getConnection() == null) {
            throw new DiscoveryException("SPI_OBJECT_NULL");
        }
        return _user.getConnection();
    }

    private Document discovery() throws DiscoveryException {
        if (_discovery == null) {
            throw new DiscoveryException("DISCOVERY_CLASSES_UNDEFINED");
        }
        return _discovery;
    }

    public DiscoveryClasses getDiscoveryClasses() throws XDException, DiscoveryException {
        if (_discoveryClasses == null) {
            // Built once and then kept. Where the configuration or connection is missing the
            // exception propagates and nothing is kept, so the next call tries again.
            _discoveryClasses = new DiscoveryClasses(discovery(), getConnection());
        }
        return _discoveryClasses;
    }

    public DiscoverySystemConfig getDiscoverySystemConfigurations() throws XDException, DiscoveryException {
        if (_discoverySystemConfig == null) {
            // Builds the discovery classes first where they are not built yet.
            _discoverySystemConfig = new DiscoverySystemConfig(discovery(), getConnection(), getDiscoveryClasses());
        }
        return _discoverySystemConfig;
    }

    public HrefCollection getHrefCollection() throws DiscoveryException {
        if (_hrefCollection == null) {
            _hrefCollection = new HrefCollection(discovery());
        }
        return _hrefCollection;
    }

    /**
     * Synchronized so concurrent requests of one session share a single instance.
     */
    public synchronized SearchResultsData getSearchResultsData() {
        if (_searchResultsData == null) {
            _searchResultsData = new SearchResultsData(this);
        }
        return _searchResultsData;
    }

    public CategoryBrowse getCategoryBrowseObj() {
        return _categoryBrowse;
    }

    public Personalize getPersonalize() {
        return _personalize;
    }

    public String getContentType() {
        return _contentType;
    }

    public void setContentType(String contentType) {
        _contentType = contentType;
    }

    public String getSourceType() {
        return _sourceType;
    }

    public void setSourceType(String sourceType) {
        _sourceType = sourceType;
    }

    /**
     * The class searched or browsed.
     */
    public XDClass getCurrentXDClass() throws XDException, DiscoveryException {
        return _currentXDClass;
    }

    public void setCurrentXDClass(XDClass cls) {
        _currentXDClass = cls;
    }

    /**
     * The class the current search configuration starts at: the class its
     * form is defined on; null before the first search form.
     */
    public XDClass getStartingXDClass() throws XDException {
        // May create the search results data on first use.
        SearchForm form = getSearchResultsData().getSearchForm();
        return form == null || form.getXDForm() == null ? null : form.getXDForm().getOwningXDClass();
    }

    /**
     * The screen the user is on (1 search, 2 results).
     */
    public void setCurrentScreenID(int screenID) {
        _currentScreenID = screenID;
    }

    /**
     * Keeps the results the current screen shows.
     */
    public void setHTMLResults(HTMLResults results) {
        // Stored under the current screen id, so setCurrentScreenID must come first; a later call
        // for the same screen replaces the earlier results.
        _htmlResults.put(new Integer(_currentScreenID), results);
    }

    /**
     * The saved search whose groups are being shared.
     */
    public SavePattern getSavePattern() {
        return _savePattern;
    }

    public void setSavePattern(SavePattern savePattern) {
        _savePattern = savePattern;
    }

    /**
     * The criteria of the results to save as a search.
     */
    public SavePatternCriteria getSavePatternCrit() {
        return _savePatternCrit;
    }

    public void setSavePatternCrit(SavePatternCriteria crit) {
        _savePatternCrit = crit;
    }

    /**
     * Starts a timer: its start, in milliseconds.
     */
    public long startTimer() {
        // Wall-clock time, so a change of the system clock skews the measured time.
        return System.currentTimeMillis();
    }

    public long startTimer(String name) {
        CommonFunc.debug("Timer started: " + name);
        return startTimer();
    }

    /**
     * Writes to the log how long since the timer started.
     */
    public void stopTimer(long timerId, String label) {
        // timerId is what startTimer returned; a start of 1000 and a time now of 1250 logs "label:
        // 250 ms".
        CommonFunc.debug(label + ": " + (System.currentTimeMillis() - timerId) + " ms");
    }

    /**
     * The content and source type of the list pages.
     */
    public void setListContentType(String contentType) {
        _listContentType = contentType;
    }

    public void setListSourceType(String sourceType) {
        _listSourceType = sourceType;
    }

    /**
     * The result rows held for a screen.
     */
    public synchronized HTMLResults getHTMLResults(int screenID) {
        // Unlike getSelectedHTMLResults this never returns null: an unseen screen gets empty
        // results, which are kept.
        HTMLResults results = (HTMLResults) _htmlResults.get(new Integer(screenID));
        if (results == null) {
            results = new HTMLResults();
            _htmlResults.put(new Integer(screenID), results);
        }
        return results;
    }

    /**
     * The rows selected for a screen, or null where none were selected.
     */
    public SelectedHTMLResults getSelectedHTMLResults(int screenID) {
        return (SelectedHTMLResults) _selectedHTMLResults.get(new Integer(screenID));
    }

    public void setSelectedHTMLResults(int screenID, SelectedHTMLResults results) {
        // A Hashtable takes no null value, so null results throw NullPointerException.
        _selectedHTMLResults.put(new Integer(screenID), results);
    }

    /**
     * The protocol of the suite's services (pricing).
     */
    public synchronized ServiceProtocolInfo getServiceProtocolInfo() {
        if (_serviceProtocolInfo == null) {
            _serviceProtocolInfo = new ServiceProtocolInfo();
        }
        return _serviceProtocolInfo;
    }

    /**
     * The currencies of the catalog, read once a session.
     */
    public synchronized Currency getCurrency() throws DiscoveryException, XDException {
        if (_currency == null) {
            // Read once a session, so later catalog changes are not seen; without a connection
            // this throws and nothing is kept.
            _currency = new Currency(getConnection());
        }
        return _currency;
    }
}
