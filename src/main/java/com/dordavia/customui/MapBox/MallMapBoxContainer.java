/*
 * A RelativeLayout that drives an indoor mall map, where one listener implementation handles
 * check, click, text, focus and page events, dispatching on view id or tag type.
 * setMallMapInfoData must run first: it binds every child view, starts HTTP requests for icon and
 * store annotations, and builds floor and store-level radio buttons, reading the mall from
 * LocalManager. Store responses fill filteredFeatures, which the search and nearby lists show and
 * which is refiltered in place as the user types or changes level. Picking a start and an end
 * store requests route instructions, which become per-floor path overlays in routeOverlays. These
 * overlays, a single store outline and a callout share the MapView and are re-added whenever the
 * checked floor changes.
 */
package com.dordavia.customui.MapBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.mapbox.mapboxsdk.events.MapListener;
import com.mapbox.mapboxsdk.events.RotateEvent;
import com.mapbox.mapboxsdk.events.ScrollEvent;
import com.mapbox.mapboxsdk.events.ZoomEvent;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.dordavia.adapters.MapBoxAdapters.MapBoxNavDetailsAdapter;
import com.dordavia.adapters.MapBoxAdapters.MapBoxNavViewPagerAdapter;
import com.dordavia.adapters.MapBoxAdapters.MapBoxStoreAdapter;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallShop;
import com.dordavia.data_objects.MapBoxObjects.AnnotationProperties;
import com.dordavia.data_objects.MapBoxObjects.IconAnnotation;
import com.dordavia.data_objects.MapBoxObjects.IconAnnotationFeatures;
import com.dordavia.data_objects.MapBoxObjects.MallMapInfo;
import com.dordavia.data_objects.MapBoxObjects.NavigationAnnotation;
import com.dordavia.data_objects.MapBoxObjects.NavigationAnnotationFeatures;
import com.dordavia.data_objects.MapBoxObjects.StoreAnnotation;
import com.dordavia.data_objects.MapBoxObjects.StoreAnnotationFeatures;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class MallMapBoxContainer extends RelativeLayout implements
        ViewPager.OnPageChangeListener,
        TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private MapView mapView = null;
    private View defaultPanel = null;
    private View alternatePanel = null;
    private RadioGroup tileLayerGroup = null;
    private RadioGroup storeLevelGroup = null;
    private TextView zoomInButton = null;
    private TextView zoomOutButton = null;
    private View storeSearchPanel = null;
    private RecyclerView storeListView = null;
    private EditText startSearchBox = null;
    private EditText endSearchBox = null;
    private ImageButton resetRouteButton = null;
    private View routeDetailsPanel = null;
    private View nearbyPanel = null;
    private ViewPager navigationPager = null;
    private RecyclerView navigationDetailsList = null;
    private RecyclerView nearbyStoreList = null;
    private ToggleButton voiceToggle = null;
    private ToggleButton searchToggle = null;
    private ToggleButton nearbyToggle = null;
    private ToggleButton routeToggle = null;
    private EditText nearbySearchBox = null;
    private View calloutView = null;
    private IconAnnotation iconAnnotation = null;
    private StoreAnnotation storeAnnotation = null;
    /**
     * Icon markers currently on the map, kept so setAnnotationMarkers can remove them before
     * adding the markers for another floor; created lazily on first use.
     */
    private ArrayList<Marker> markers = null;
    /**
     * Route endpoints, null until picked from a list, resolved by name on show-route, or set from
     * a callout; btn_switch swaps them, and unchecking searchToggle resets both to null.
     */
    private StoreAnnotationFeatures startFeature = null;
    private StoreAnnotationFeatures endFeature = null;
    /**
     * Passed to both store adapters' setFeatures in storeListener; every later filter clears and
     * refills this same list and then only calls notifyDataSetChanged.
     */
    private ArrayList<StoreAnnotationFeatures> filteredFeatures = new ArrayList<>();
    private NavigationAnnotation navigationAnnotation = null;
    /**
     * Built in showNavigation as start outline, end outline, then one smooth path per instruction
     * step; clearRouteOverlays only takes them off the map, so showRouteForLevel can put them back
     * for another floor.
     */
    private ArrayList<Overlay> routeOverlays = null;
    /**
     * The step path currently drawn green; setNavigationOnDetailsSelected paints it orange again
     * before highlighting the next step.
     */
    private MapBoxSmoothPathOverLay highlightedPath = null;
    /**
     * Heights measured lazily on the first details toggle or reset, with 0 meaning not yet
     * measured, so the collapsed layout can be restored after the details list shrinks the map.
     */
    private int panelHeight = 0;
    private int mapHeight = 0;
    /**
     * Green outline of a store chosen from the store list, kept apart from routeOverlays and
     * removed by clearStorePath or clearCallout(true).
     */
    private MapBoxPathOverLay storePath = null;
    /**
     * Set to false just before code writes a store name into a search box, so afterTextChanged
     * skips substring filtering for that one change; afterTextChanged sets it back to true at its
     * end.
     */
    private boolean userTyping = false;
    /**
     * Bounds for tile layers and for zoom-button state: onZoom compares the truncated zoom level
     * exactly against these two values.
     */
    private int defaultZoomLevel = 17;
    private int detailZoomLevel = 20;

    public MallMapBoxContainer(Context context) {
        super(context);
        init();
    }


    private void init() {
        if (getContext() instanceof TabPagerSetupActivity) {
        }
    }

    public MallMapBoxContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MallMapBoxContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Looks up and wires every child view, so it must run before any handler touches a field. The
     * search panel, pager and details list start GONE, while the route panel starts INVISIBLE,
     * which still takes part in layout, so its measured height can be read later.
     */
    private void bindViews() {
        mapView = (MapView) findViewById(R.id.mapview);
        defaultPanel = findViewById(R.id.default_panel);
        alternatePanel = findViewById(R.id.alternate_panel);
        tileLayerGroup = (RadioGroup) findViewById(R.id.tile_layer_group);
        storeLevelGroup = (RadioGroup) findViewById(R.id.store_level_group);
        zoomInButton = (TextView) findViewById(R.id.zoomin_button);
        zoomOutButton = (TextView) findViewById(R.id.zoomout_button);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);

        storeSearchPanel = findViewById(R.id.store_search_panel);
        storeSearchPanel.setVisibility(View.GONE);
        startSearchBox = (EditText) findViewById(R.id.edt_start);
        endSearchBox = (EditText) findViewById(R.id.edt_end);
        // Giving the start box focus first makes filterStores and selectStoreAt treat the first
        // list pick as the start store.
        startSearchBox.requestFocus();
        storeListView = (RecyclerView) findViewById(R.id.list_stores);
        storeListView.setLayoutManager(new LinearLayoutManager(getContext()));
        storeListView.setAdapter(new MapBoxStoreAdapter(this));

        searchToggle = (ToggleButton) findViewById(R.id.toggle_nav);
        searchToggle.setOnCheckedChangeListener(this);

        findViewById(R.id.btn_switch).setOnClickListener(this);
        findViewById(R.id.btn_show_route).setOnClickListener(this);

        // The start and end boxes share one TextWatcher and one focus listener; which box is being
        // edited is found through hasFocus, not through the event source.
        startSearchBox.addTextChangedListener(this);
        endSearchBox.addTextChangedListener(this);

        startSearchBox.setOnFocusChangeListener(this);
        endSearchBox.setOnFocusChangeListener(this);

        resetRouteButton = (ImageButton) findViewById(R.id.btn_reset);
        resetRouteButton.setVisibility(GONE);
        resetRouteButton.setOnClickListener(this);

        routeDetailsPanel = findViewById(R.id.route_navigation_container);
        // This panel stays hidden until showNavigation has built a route.
        routeDetailsPanel.setVisibility(INVISIBLE);

        navigationPager = (ViewPager) findViewById(R.id.pager_navigation);
        navigationPager.setAdapter(new MapBoxNavViewPagerAdapter(this));
        navigationPager.setOnPageChangeListener(this);
        navigationPager.setVisibility(GONE);

        navigationDetailsList = (RecyclerView) findViewById(R.id.list_nav_details);
        navigationDetailsList.setLayoutManager(new LinearLayoutManager(getContext()));
        navigationDetailsList.setVisibility(View.GONE);
        navigationDetailsList.setAdapter(new MapBoxNavDetailsAdapter(this));

        routeToggle = (ToggleButton) findViewById(R.id.toggle_nav_details);
        routeToggle.setOnCheckedChangeListener(this);

        voiceToggle = (ToggleButton) findViewById(R.id.toggle_voice);
        voiceToggle.setOnCheckedChangeListener(this);

        nearbyToggle = (ToggleButton) findViewById(R.id.toggle_nearby);
        nearbyToggle.setOnCheckedChangeListener(this);

        nearbyPanel = findViewById(R.id.nearby_panel);
        nearbyStoreList = (RecyclerView) findViewById(R.id.list_nearby);
        nearbyStoreList.setLayoutManager(new LinearLayoutManager(getContext()));
        nearbyStoreList.setAdapter(new MapBoxStoreAdapter(this));

        nearbySearchBox = (EditText) findViewById(R.id.edt_nearby);
        nearbySearchBox.addTextChangedListener(this);
    }

    /**
     * The call order matters: bindViews fills the fields that the later steps use. Both fetches
     * return at once and their listeners fill iconAnnotation and storeAnnotation later. Checking
     * the first floor button inside populateMapLevels already triggers onCheckedChanged, which
     * sets the first tile source. showMinZoomState assumes the map opens at defaultZoomLevel.
     */
    public void setMallMapInfoData(MallMapInfo mallMapInfo) {
        bindViews();
        fetchIconAnnotations();
        fetchStoreAnnotations();
        populateMapLevels();
        populateStoreLevels();
        showDefaultPanel();
        showMinZoomState();

        mapView.addListener(new MapListener() {
            @Override
            public void onZoom(ZoomEvent event) {
                // The cast truncates, so 17.6 counts as 17 and gives the min state, 19.9 counts as
                // 19 and gives the mid state, and only a level at or above 20.0 (truncating to 20)
                // gives the max state.
                int zoomLevel = (int) mapView.getZoomLevel();
                if (zoomLevel == defaultZoomLevel) {
                    showMinZoomState();
                } else if (zoomLevel == detailZoomLevel) {
                    showMaxZoomState();
                } else {
                    showMidZoomState();
                }
            }

            @Override
            public void onScroll(ScrollEvent event) {

            }

            @Override
            public void onRotate(RotateEvent event) {

            }
        });
    }

    /**
     * Adds one radio button per floor tile entry, labelled L1 to Ln. Each is tagged with its tile
     * entry, which onCheckedChanged turns into a tile layer when it is a String. Floor i sits at
     * child index i, and that index is later used as the floor level.
     */
    private void populateMapLevels() {
        // Clearing first keeps repeated calls from stacking duplicate buttons.
        this.tileLayerGroup.removeAllViewsInLayout();
        if (LocalManager.getInstance().getMall() == null
                || LocalManager.getInstance().getMall().getMallMapInfo() == null
                || LocalManager.getInstance().getMall().getMallMapInfo().getMapFloorTiles() == null) {
            return;
        }
        for (int levelCounter = 0; levelCounter < LocalManager.getInstance().getMall().getMallMapInfo().getMapFloorTiles().size(); levelCounter++) {
            RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_default, null);
            button.setText("L" + String.valueOf(levelCounter + 1));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(10, 10, 10, 10);
            button.setOnCheckedChangeListener(this);
            button.setTag(LocalManager.getInstance().getMall().getMallMapInfo().getMapFloorTiles().get(levelCounter));
            tileLayerGroup.addView(button, layoutParams);
            // Checking the first button fires onCheckedChanged, which loads floor 1 tiles and
            // redraws markers and routes for level 0.
            if (levelCounter == 0) {
                button.setChecked(true);
            }
        }
    }

    /**
     * Adds an ALL button tagged 0, then L1 to Ln tagged 1 to n, so each tag equals the button's
     * child index and is one more than the 0-based floor level; for example, floor 0 gets tag 1.
     */
    private void populateStoreLevels() {
        this.storeLevelGroup.removeAllViewsInLayout();
        if (LocalManager.getInstance().getMall().getMallMapInfo() == null
                || LocalManager.getInstance().getMall().getMallMapInfo().getMapFloorTiles() == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_small, null);
        radioButton.setText("ALL");
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(10, 10, 10, 10);
        radioButton.setOnCheckedChangeListener(this);
        // Tag 0 means all levels in filterStores; the tag being an Integer is what lets
        // onCheckedChanged tell these buttons apart from floor buttons while a panel is open.
        radioButton.setTag(0);
        storeLevelGroup.addView(radioButton, layoutParams);
        radioButton.setChecked(true);
        if (LocalManager.getInstance().getMall() == null) {
            return;
        }
        for (int levelCounter = 0; levelCounter < LocalManager.getInstance().getMall().getMallMapInfo().getMapFloorTiles().size(); levelCounter++) {
            radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_small, null);

            radioButton.setText("L" + String.valueOf(levelCounter + 1));
            layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(10, 10, 10, 10);
            radioButton.setOnCheckedChangeListener(this);
            radioButton.setTag(levelCounter + 1);
            storeLevelGroup.addView(radioButton, layoutParams);
        }
    }

    /**
     * Handles the four toggles by id, then every radio button by tag type. clearCallout(true) runs
     * first on every change, so any toggle or level switch also removes the callout and the store
     * outline.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        clearCallout(true);
        if (buttonView.getId() == R.id.toggle_nav) {
            clearStorePath();
            // Boxes are emptied afterwards with setText(null), which fires afterTextChanged with
            // empty text and refilters again for the checked store level.
            filterStores(getCheckedStoreLevel());
            startSearchBox.requestFocus();
            startSearchBox.setText(null);
            endSearchBox.setText(null);
            startFeature = null;
            endFeature = null;
            if (nearbyPanel.getVisibility() == VISIBLE) {
                nearbyPanel.setVisibility(GONE);
                // Unchecking nearbyToggle re-enters this handler for toggle_nearby, which shows
                // the default panel; the isChecked block below runs after that call returns, so
                // its panel choice wins.
                nearbyToggle.setChecked(false);
            }
            if (isChecked) {
                showAlternatePanel();
                storeSearchPanel.setVisibility(View.VISIBLE);
            } else {
                showDefaultPanel();
                storeSearchPanel.setVisibility(View.GONE);
            }
        } else if (buttonView.getId() == R.id.toggle_nearby) {
            clearRouteOverlays();
            routeDetailsPanel.setVisibility(INVISIBLE);
            resetRouteButton.setVisibility(GONE);
            filterStores(getCheckedStoreLevel());
            nearbySearchBox.setText(null);
            if (storeSearchPanel.getVisibility() == VISIBLE) {
                storeSearchPanel.setVisibility(GONE);
                searchToggle.setChecked(false);
            }
            if (isChecked) {
                showAlternatePanel();
                nearbyPanel.setVisibility(View.VISIBLE);
            } else {
                showDefaultPanel();
                nearbyPanel.setVisibility(View.GONE);
            }
        } else if (buttonView.getId() == R.id.toggle_nav_details) {
            // Splits the screen for the step list, measuring the original heights only once. For
            // example, with a measured map height of 1000, checking gives the panel 600 and the
            // map 500, and unchecking restores 1000 and the stored panel height.
            if (mapHeight == 0) {
                mapHeight = mapView.getHeight();
            }
            if (panelHeight == 0) {
                panelHeight = routeDetailsPanel.getHeight();
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) routeDetailsPanel.getLayoutParams();
            LayoutParams relativeParams = (LayoutParams) mapView.getLayoutParams();

            if (isChecked) {
                linearParams.height = (int) (mapHeight * 0.6);
                relativeParams.height = (int) (mapHeight * 0.5);
                navigationPager.setVisibility(GONE);
                navigationDetailsList.setVisibility(VISIBLE);
            } else {
                relativeParams.height = mapHeight;
                linearParams.height = panelHeight;
                navigationPager.setVisibility(VISIBLE);
                navigationDetailsList.setVisibility(GONE);
            }
        } else if (buttonView.getId() == R.id.toggle_voice) {
            if (((TabPagerSetupActivity) getContext()).getTextToSpeech() != null && ((TabPagerSetupActivity) getContext()).getTextToSpeech().isSpeaking()) {
                ((TabPagerSetupActivity) getContext()).getTextToSpeech().stop();
            }
        } else if ((nearbyToggle.isChecked() || searchToggle.isChecked()) && buttonView.getTag() instanceof Integer) {
            // Once either the search or the nearby panel is open, any radio button with an Integer
            // tag (the store level group) refilters the store list and leaves the map alone. Tile
            // level buttons carry a String or MapboxTileLayer tag, so they still switch the map
            // while either panel is open.
            if (isChecked && buttonView.getTag() instanceof Integer) {
                filterStores((Integer) buttonView.getTag());
                if (searchToggle.isChecked()) {
                    storeListView.getAdapter().notifyDataSetChanged();
                }
                if (nearbyToggle.isChecked()) {
                    nearbyStoreList.getAdapter().notifyDataSetChanged();
                }
            }
        } else if (isChecked) {
            if (buttonView.getTag() instanceof String) {
                String tileLayerURL = (String) buttonView.getTag();
                // On the first selection, the URL tag becomes a MapboxTileLayer, which is stored
                // back in the tag so later selections reuse the same layer object.
                MapboxTileLayer layer = new MapboxTileLayer(tileLayerURL);
                Mall mall = LocalManager.getInstance().getMall();
                // For every mall except the one whose name this compares against
                // (case-insensitively), the layer is clamped to the 17 to 20 range that onZoom
                // uses for button states.
                if (mall != null && !mall.getMallName().equalsIgnoreCase("Water Tower Place")) {
                    layer.setMinimumZoomLevel(defaultZoomLevel);
                    layer.setMaximumZoomLevel(detailZoomLevel);
                }
                mapView.setTileSource(layer);
                buttonView.setTag(layer);
            } else if (buttonView.getTag() instanceof MapboxTileLayer) {
                mapView.setTileSource((MapboxTileLayer) buttonView.getTag());

            }
            // For floor buttons, the child index equals the floor level used by icon features and
            // route path ids, so floor L2 redraws level 1.
            int levelId = ((RadioGroup) buttonView.getParent()).indexOfChild(buttonView);
            setAnnotationMarkers(levelId);
            showRouteForLevel(levelId);
        }
    }

    /**
     * Rebuilds filteredFeatures for a store-level tag, where 0 means all floors and n means floor
     * n-1. The text filter comes from the nearby box when that panel is open, otherwise from
     * whichever search box has focus, and matches case-insensitively as a substring. For example,
     * level 2 with text "sh" keeps a store on floor 1 whose name contains "SH" and drops the same
     * name on floor 0.
     */
    private void filterStores(int levelId) {
        filteredFeatures.clear();
        // With no store response yet, the list is simply left empty.
        if (levelId == 0) {
            if (storeAnnotation != null) {
                if (storeAnnotation.getFeatures() != null) {
                    if (nearbyToggle.isChecked()) {
                        String match = nearbySearchBox.getText().toString();
                        if (match.length() > 0) {
                            for (StoreAnnotationFeatures annotationFeatures : storeAnnotation.getFeatures()) {
                                if (annotationFeatures.getProperties().getAttrsStore().toLowerCase().contains(match.toLowerCase())) {
                                    filteredFeatures.add(annotationFeatures);
                                }
                            }
                        } else {
                            filteredFeatures.addAll(storeAnnotation.getFeatures());
                        }
                    } else if (searchToggle.isChecked()) {
                        // When neither box has focus, match stays null and every store passes the
                        // text test.
                        String match = null;
                        if (startSearchBox.hasFocus()) {
                            match = startSearchBox.getText().toString();
                        } else if (endSearchBox.hasFocus()) {
                            match = endSearchBox.getText().toString();
                        }
                        if (match != null && match.length() > 0) {
                            for (StoreAnnotationFeatures annotationFeatures : storeAnnotation.getFeatures()) {
                                if (annotationFeatures.getProperties().getAttrsStore().toLowerCase().contains(match.toLowerCase())) {
                                    filteredFeatures.add(annotationFeatures);
                                }
                            }
                        } else {
                            filteredFeatures.addAll(storeAnnotation.getFeatures());
                        }
                    } else {
                        filteredFeatures.addAll(storeAnnotation.getFeatures());
                    }
                }
            }
        } else if (storeAnnotation != null) {
            if (storeAnnotation.getFeatures() != null) {
                for (StoreAnnotationFeatures annotationFeatures : storeAnnotation.getFeatures()) {
                    // Shifting the 0-based floor by one puts it in the same numbering as the
                    // store-level tags.
                    int annotationLevelId = annotationFeatures.getProperties().getLevel() + 1;
                    if (nearbyToggle.isChecked()) {
                        String match = nearbySearchBox.getText().toString();
                        if (match.length() > 0) {
                            if (annotationFeatures.getProperties().getAttrsStore().toLowerCase().contains(match.toLowerCase())) {
                                if (annotationLevelId == levelId) {
                                    filteredFeatures.add(annotationFeatures);
                                }
                            }
                        } else {
                            if (annotationLevelId == levelId) {
                                filteredFeatures.add(annotationFeatures);
                            }
                        }
                    } else if (searchToggle.isChecked()) {
                        String match = null;
                        if (startSearchBox.hasFocus()) {
                            match = startSearchBox.getText().toString();
                        } else if (endSearchBox.hasFocus()) {
                            match = endSearchBox.getText().toString();
                        }
                        if (match != null && match.length() > 0) {
                            if (annotationFeatures.getProperties().getAttrsStore().toLowerCase().contains(match.toLowerCase())) {
                                if (annotationLevelId == levelId) {
                                    filteredFeatures.add(annotationFeatures);
                                }
                            }
                        } else {
                            if (annotationLevelId == levelId) {
                                filteredFeatures.add(annotationFeatures);
                            }
                        }
                    } else {
                        if (annotationLevelId == levelId) {
                            filteredFeatures.add(annotationFeatures);
                        }
                    }
                }
            }
        }
    }

    /**
     * Because ALL sits at index 0 and Ln at index n, the checked button's child index equals its
     * tag.
     */
    private int getCheckedStoreLevel() {
        int radioButtonID = this.storeLevelGroup.getCheckedRadioButtonId();
        View radioButton = this.storeLevelGroup.findViewById(radioButtonID);
        // With nothing checked, the id is -1, lookup yields no view and indexOfChild returns -1,
        // so filterStores then matches no store.
        int checkedLevel = this.storeLevelGroup.indexOfChild(radioButton);
        return checkedLevel;
    }

    /**
     * The views that reach this handler include the zoom buttons, search panel buttons, callout
     * buttons and rows from the store and navigation adapters, each told apart by id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_callout: {
                clearCallout(true);
                break;
            }
            case R.id.zoomin_button: {
                // Taps during a zoom animation are ignored, so rapid taps do not stack zoom steps.
                if (!mapView.isAnimating()) {
                    mapView.zoomIn();
                }
                break;
            }
            case R.id.zoomout_button: {
                if (!mapView.isAnimating()) {
                    mapView.zoomOut();
                }
                break;
            }
            // Undoes a route: restores the measured heights, hides the panel and reset button,
            // and, unlike clearRouteOverlays, empties routeOverlays, so later floor changes have
            // no route to redraw.
            case R.id.btn_reset: {
                if (mapHeight == 0) {
                    mapHeight = mapView.getHeight();
                }
                if (panelHeight == 0) {
                    panelHeight = routeDetailsPanel.getHeight();
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) routeDetailsPanel.getLayoutParams();
                LayoutParams relativeParams = (LayoutParams) mapView.getLayoutParams();
                linearParams.height = panelHeight;
                relativeParams.height = mapHeight;
                routeDetailsPanel.setVisibility(INVISIBLE);
                resetRouteButton.setVisibility(GONE);
                if (routeOverlays != null) {
                    for (Overlay overlay : routeOverlays) {
                        mapView.removeOverlay(overlay);
                    }
                    routeOverlays.clear();
                }
                // Returns to the same value as defaultZoomLevel, so onZoom then shows the min zoom
                // state.
                mapView.setZoom(17.0F);
                break;
            }
            // If only one endpoint is set, it moves to the other side; otherwise the two are
            // swapped, including when both are null.
            case R.id.btn_switch: {
                if (startFeature != null && endFeature == null) {
                    endFeature = startFeature;
                    startFeature = null;
                } else if (startFeature == null && endFeature != null) {
                    startFeature = endFeature;
                    endFeature = null;
                } else {
                    StoreAnnotationFeatures tempFeature = startFeature;
                    startFeature = endFeature;
                    endFeature = tempFeature;
                }
                // Both boxes are emptied before being refilled, so a side left null shows no stale
                // name.
                startSearchBox.setText(null);
                endSearchBox.setText(null);
                if (startFeature != null) {
                    // Cleared before each setText so that writing a full store name does not
                    // narrow the list to that one store.
                    userTyping = false;
                    startSearchBox.setText(startFeature.getProperties().getAttrsStore());
                }
                if (endFeature != null) {
                    userTyping = false;
                    endSearchBox.setText(endFeature.getProperties().getAttrsStore());
                }
                break;
            }
            // A name typed without picking from the list is resolved by exact, case-insensitive
            // match against the current filteredFeatures, so a store not in the last filtered list
            // is not found.
            case R.id.btn_show_route: {
                startSearchBox.setError(null);
                endSearchBox.setError(null);
                String searchText = startSearchBox.getText().toString();
                // An endpoint already picked from the list is kept even if the box text was edited
                // afterwards.
                if (startFeature == null && searchText.length() > 0) {
                    if (AppUtil.isValidString(searchText)) {
                        startFeature = findStoreByName(searchText);
                    }
                }
                searchText = endSearchBox.getText().toString();
                if (endFeature == null && searchText.length() > 0) {
                    if (AppUtil.isValidString(searchText)) {
                        endFeature = findStoreByName(searchText);
                    }
                }
                // Only the first missing endpoint gets an error and focus, so the user fixes one
                // box at a time.
                if (startFeature == null) {
                    startSearchBox.setError("Select a store from the list");
                    startSearchBox.requestFocus();
                } else if (endFeature == null) {
                    endSearchBox.setError("Select a store from the list");
                    endSearchBox.requestFocus();
                } else {
                    fetchNavigation();
                    // Disabled until showNavigation re-enables it, which keeps a second route
                    // request from starting while one is pending.
                    view.setEnabled(false);
                }
                break;
            }
            case R.id.btn_store_selection: {
                // The row's adapter position within storeListView indexes filteredFeatures, the
                // list that adapter was given.
                selectStoreAt(this.storeListView.getChildAdapterPosition(view));
                break;
            }
            // Comes from the callout: it opens the search panel and makes the callout's store the
            // route start.
            case R.id.btn_set_towards: {
                // This must come before setting startFeature, because the toggle handler resets
                // both endpoints and empties the boxes.
                searchToggle.setChecked(true);
                if (view.getTag() instanceof StoreAnnotationFeatures) {
                    startFeature = (StoreAnnotationFeatures) view.getTag();
                    userTyping = false;
                    startSearchBox.setText(startFeature.getProperties().getAttrsStore());
                    endSearchBox.requestFocus();
                }
                break;
            }
            // When the details list is hidden, the click comes from a pager page whose tag holds
            // the step index; otherwise the index is the adapter position of the row holding the
            // clicked view. Either way, the other view is moved to the same step.
            case R.id.listItemNav: {
                if (navigationDetailsList.getVisibility() == GONE) {
                    if (view.getTag() instanceof Integer) {
                        int featureIndex = (int) view.getTag();
                        MapBoxNavViewPagerAdapter adapter = (MapBoxNavViewPagerAdapter) navigationPager.getAdapter();
                        setNavigationOnDetailsSelected(adapter.getFeature(featureIndex));
                        navigationDetailsList.scrollToPosition(featureIndex);
                    }
                    break;
                }
                // The clicked view sits inside the row, so its parent is what the details list can
                // position.
                int featureIndex = navigationDetailsList.getChildAdapterPosition((View) view.getParent());
                MapBoxNavDetailsAdapter adapter = (MapBoxNavDetailsAdapter) navigationDetailsList.getAdapter();
                setNavigationOnDetailsSelected(adapter.getFeature(featureIndex));
                navigationPager.setCurrentItem(featureIndex);
                break;
            }
            // The tag is the index into LocalManager's mall shops that bindCallout found for this
            // store.
            case R.id.btn_find_coupon: {
                if (view.getTag() instanceof Integer) {
                    if (getContext() instanceof TabPagerSetupActivity){
                        ((TabPagerSetupActivity) getContext()).openStoreAt((Integer) view.getTag());
                    }
                }
                break;
            }
        }
    }

    /**
     * In search mode, the picked store fills whichever box has focus, moving focus on to the end
     * box after a start pick. Otherwise the store is shown on its own: the nearby panel and
     * details list close, any route is reset, its floor is selected, and its outline, zoom and
     * callout are set.
     */
    private void selectStoreAt(int position) {
        if (searchToggle.isChecked()) {
            startSearchBox.setError(null);
            endSearchBox.setError(null);
            // Positions past the end of the current filtered list are ignored.
            if (position < filteredFeatures.size()) {
                if (startSearchBox.hasFocus()) {
                    startFeature = filteredFeatures.get(position);
                    userTyping = false;
                    startSearchBox.setText(startFeature.getProperties().getAttrsStore());
                    endSearchBox.requestFocus();
                } else if (endSearchBox.hasFocus()) {
                    endFeature = filteredFeatures.get(position);
                    userTyping = false;
                    endSearchBox.setText(endFeature.getProperties().getAttrsStore());
                }
            }
        } else {
            if (position < filteredFeatures.size()) {
                StoreAnnotationFeatures feature = filteredFeatures.get(position);
                // Unchecking nearby runs its handler, which hides the panel and restores the
                // default panel before the map moves.
                nearbyToggle.setChecked(false);
                routeToggle.setChecked(false);
                if (resetRouteButton.getVisibility() == VISIBLE) {
                    // Reuses the reset click so the layout heights and routeOverlays are restored
                    // the same way as a manual reset.
                    resetRouteButton.performClick();
                }
                // Checking the floor button first matters: its handler calls clearCallout(true)
                // and showRouteForLevel, which would remove an outline drawn before it.
                if (feature != null) {
                    ((RadioButton) this.tileLayerGroup.getChildAt(feature.getProperties().getLevel())).setChecked(true);
                    clearStorePath();
                    clearRouteOverlays();
                    // A new overlay replaces the field after the old one is removed, so only one
                    // store outline is on the map.
                    storePath = new MapBoxPathOverLay(Color.GREEN, 8);
                    // Uses the first ring of the store geometry; each point is stored longitude
                    // first, so index 1 is passed as latitude and index 0 as longitude.
                    for (int mIndex = 0; mIndex < ((ArrayList) feature.getGeometry().getCoordinates().get(0)).size(); mIndex++) {
                        ArrayList<Double> point = (ArrayList<Double>) ((ArrayList) feature.getGeometry().getCoordinates().get(0)).get(mIndex);
                        storePath.addPoint(point.get(1), point.get(0));
                    }
                    mapView.addOverlay(storePath);
                    // The string is read longitude first: "10.5,20.25" gives latitude 20.25 and
                    // longitude 10.5.
                    String latLngArray[] = feature.getProperties().getLocationLatLng().split(",");
                    float storeLatitude = Float.parseFloat(latLngArray[1]);
                    float storeLongitude = Float.parseFloat(latLngArray[0]);
                    LatLng latLng = new LatLng(storeLatitude, storeLongitude);
                    mapView.setZoom(detailZoomLevel);
                    mapView.getController().animateTo(latLng);
                    showCallout(latLng, feature);
                }
            }
        }
    }

    /**
     * At the minimum level, zoom-out is greyed and disabled while zoom-in stays white and enabled.
     */
    private void showMinZoomState() {
        zoomOutButton.setTextColor(0xff999999);
        zoomOutButton.setEnabled(false);
        zoomInButton.setTextColor(0xffffffff);
        zoomInButton.setEnabled(true);
    }

    /**
     * At the detail level, zoom-in is greyed and disabled while zoom-out stays enabled.
     */
    private void showMaxZoomState() {
        zoomInButton.setTextColor(0xff999999);
        zoomInButton.setEnabled(false);
        zoomOutButton.setTextColor(0xffffffff);
        zoomOutButton.setEnabled(true);
    }

    /**
     * Between the two bounds, both buttons are enabled.
     */
    private void showMidZoomState() {
        zoomInButton.setTextColor(0xffffffff);
        zoomOutButton.setTextColor(0xffffffff);
        zoomInButton.setEnabled(true);
        zoomOutButton.setEnabled(true);
    }

    /**
     * Builds the icon search URL from the mall's indoor host and map id and sends it only when
     * both are valid strings; the result arrives later through iconListener.
     */
    private void fetchIconAnnotations() {
        if (LocalManager.getInstance().getMall() != null
                && LocalManager.getInstance().getMall().getMallMapInfo() != null) {
            String iconSearchUrl = null;
            if (AppUtil.isValidString(LocalManager.getInstance().getMall().getMallMapInfo().getIndoorHostUrl())
                    && AppUtil.isValidString(LocalManager.getInstance().getMall().getMallMapInfo().getIndoorMapID())) {
                iconSearchUrl = "http://"
                        + LocalManager.getInstance().getMall().getMallMapInfo().getIndoorHostUrl()
                        + "/navi/maps/"
                        + LocalManager.getInstance().getMall().getMallMapInfo().getIndoorMapID()
                        + "/search.json?.attrs-icon=//";
            }
            if (iconSearchUrl != null) {
                // The request is asynchronous; iconAnnotation stays null until the response, and
                // setAnnotationMarkers does nothing before then.
                HelperVolley.sendGetRequest(this.getContext(), iconListener(), iconSearchUrl, IconAnnotation.class);
                UiUtil.setBusy(getContext(), false);
            }
        }
    }

    /**
     * The response is stored and level 0 markers are drawn, whatever floor is checked at that
     * moment.
     */
    private Response.Listener<IconAnnotation> iconListener() {
        return new Response.Listener<IconAnnotation>() {

            @Override
            public void onResponse(IconAnnotation iconAnnotation) {
                setIconAnnotation(iconAnnotation);
            }

            public void setIconAnnotation(IconAnnotation iconAnnotation) {
                MallMapBoxContainer.this.iconAnnotation = iconAnnotation;
                setAnnotationMarkers(0);
            }
        };
    }

    /**
     * Replaces the map's icon markers with those on one floor: removes every previously added
     * marker, then adds each feature whose level equals levelId, with icon coordinates stored
     * longitude first. Icons are chosen by case-insensitive text; any other text gets the security
     * icon. Level 0 also gets one extra info marker at fixed coordinates.
     */
    private void setAnnotationMarkers(int levelId) {
        if (this.iconAnnotation != null) {
            if (this.iconAnnotation.getFeatures() != null) {
                // Created lazily so the first call has a list to clear.
                if (markers == null) {
                    markers = new ArrayList<>();
                }
                for (Marker marker : markers) {
                    mapView.removeMarker(marker);
                }
                markers.clear();
                for (IconAnnotationFeatures feature : iconAnnotation.getFeatures()) {
                    if (feature.getProperties().getLevel() == levelId) {
                        double latitude = (Double) feature.getGeometry().getCoordinates().get(1);
                        double longitude = (Double) feature.getGeometry().getCoordinates().get(0);
                        Marker marker = new Marker("", "",
                                new LatLng(latitude, longitude));
                        Drawable icon = null;
                        if (feature.getProperties().getAttrsIconText().equalsIgnoreCase("atm")) {
                            icon = getResources().getDrawable(R.drawable.icon_atm);
                        } else if (feature.getProperties().getAttrsIconText().equalsIgnoreCase("guestservices")) {
                            icon = getResources().getDrawable(R.drawable.icon_guest_center);
                        } else if (feature.getProperties().getAttrsIconText().equalsIgnoreCase("parking")) {
                            icon = getResources().getDrawable(R.drawable.icon_parking);
                        } else if (feature.getProperties().getAttrsIconText().equalsIgnoreCase("restroom")) {
                            icon = getResources().getDrawable(R.drawable.icon_wc);
                        } else if (feature.getProperties().getAttrsIconText().equalsIgnoreCase("resturant")) {
                            icon = getResources().getDrawable(R.drawable.icon_food);
                        } else {
                            icon = getResources().getDrawable(R.drawable.icon_security);
                        }
                        marker.setMarker(icon);
                        markers.add(marker);
                    }
                }
                // The fixed info marker appears only when floor 1 (level 0) is shown.
                if (levelId == 0) {
                    Marker marker = new Marker("", "", new LatLng(41.851682, -87.954271));
                    marker.setMarker(getResources().getDrawable(R.drawable.icon_info));
                    markers.add(marker);
                }
                // Markers are collected first and added in one pass after the list is complete.
                for (Marker marker : markers) {
                    mapView.addMarker(marker);
                }
            }
        }
    }

    /**
     * Follows the same URL pattern as the icon fetch but queries stores; storeListener handles the
     * response.
     */
    private void fetchStoreAnnotations() {
        if (LocalManager.getInstance().getMall() != null
                && LocalManager.getInstance().getMall().getMallMapInfo() != null) {
            String storeSearchUrl = null;
            if (AppUtil.isValidString(LocalManager.getInstance().getMall().getMallMapInfo().getIndoorHostUrl())
                    && AppUtil.isValidString(LocalManager.getInstance().getMall().getMallMapInfo().getIndoorMapID())) {
                storeSearchUrl = "http://"
                        + LocalManager.getInstance().getMall().getMallMapInfo().getIndoorHostUrl()
                        + "/navi/maps/"
                        + LocalManager.getInstance().getMall().getMallMapInfo().getIndoorMapID()
                        + "/search.json?.attrs-store=//";
            }
            if (storeSearchUrl != null) {
                HelperVolley.sendGetRequest(this.getContext(), storeListener(), storeSearchUrl,
                        StoreAnnotation.class);
                UiUtil.setBusy(getContext(), false);
            }
        }
    }

    /**
     * Drops stores without a valid name or location, sorts the rest by name ignoring case, then
     * appends them to filteredFeatures and hands that list to both store adapters.
     */
    private Response.Listener<StoreAnnotation> storeListener() {
        return new Response.Listener<StoreAnnotation>() {

            @Override
            public void onResponse(StoreAnnotation storeAnnotation) {
                setStoreAnnotations(storeAnnotation);
            }

            public void setStoreAnnotations(StoreAnnotation storeAnnotation) {
                if (storeAnnotation != null) {
                    MallMapBoxContainer.this.storeAnnotation = storeAnnotation;
                    // An explicit iterator is needed because removing inside a for-each over the
                    // same list would throw ConcurrentModificationException.
                    Iterator<StoreAnnotationFeatures> iterator = storeAnnotation.getFeatures().iterator();
                    while (iterator.hasNext()) {
                        AnnotationProperties properties = iterator.next().getProperties();
                        if (AppUtil.isValidString(properties.getAttrsStore()) && AppUtil.isValidString(properties.getLocationLatLng())) {
                        } else {
                            // Stores without a name or location cannot be listed or placed on the map
                            iterator.remove();
                        }
                    }
                    // filterStores and afterTextChanged walk this sorted list, so every filtered
                    // result stays alphabetical.
                    Collections.sort(storeAnnotation.getFeatures(), new StoringAlphabetical());
                    // The lists start unfiltered, showing all floors, in the sorted order.
                    filteredFeatures.addAll(storeAnnotation.getFeatures());
                    ((MapBoxStoreAdapter) storeListView.getAdapter()).setFeatures(filteredFeatures);
                    ((MapBoxStoreAdapter) nearbyStoreList.getAdapter()).setFeatures(filteredFeatures);

                    storeListView.getAdapter().notifyDataSetChanged();
                    nearbyStoreList.getAdapter().notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Asks the server for route instructions between the two stores. Each location string is
     * longitude first, so "10.5,20.25" puts lat1=20.25 and lon1=10.5 in the query, followed by
     * each store's 0-based level and the mall's instance id.
     */
    private void fetchNavigation() {
        if (LocalManager.getInstance().getMall() != null
                && LocalManager.getInstance().getMall().getMallMapInfo() != null) {
            String map = null;
            if (AppUtil.isValidString(LocalManager.getInstance().getMall().getMallMapInfo().getIndoorHostUrl())
                    && AppUtil.isValidString(LocalManager.getInstance().getMall().getMallMapInfo().getIndoorMapID())) {
                map = "http://" + LocalManager.getInstance().getMall().getMallMapInfo().getIndoorHostUrl()
                        + "/navi/maps/" + LocalManager.getInstance().getMall().getMallMapInfo().getIndoorMapID()
                        + "/instruct.json?";
            }
            String url = null;
            if (startFeature != null
                    && endFeature != null) {
                String latlng[] = startFeature.getProperties().getLocationLatLng().split(",");
                String latlng2[] = endFeature.getProperties().getLocationLatLng().split(",");
                url = map + "lat1=" + latlng[1] + "&lon1=" + latlng[0] + "&level1=" + String.valueOf(startFeature.getProperties().getLevel());
                url += "&lat2=" + latlng2[1] + "&lon2=" + latlng2[0] + "&level2=" + String.valueOf(endFeature.getProperties().getLevel());
                url += "&iid=" + LocalManager.getInstance().getMall().getMallMapInfo().getInstanceId();
            }
            if (url != null) {
                HelperVolley.sendGetRequest(this.getContext(), navigationListener(), url,
                        NavigationAnnotation.class);
                // Busy stays on until showNavigation clears it.
                UiUtil.setBusy(getContext(), true);
            }
        }
    }

    /**
     * Rebuilds the route and shows it. It re-enables the show-route button, replaces routeOverlays
     * with the start outline (dark green), the end outline (dark red) and one orange smooth path
     * per step, records each step's distance, and moves to the start floor. It then fills the
     * navigation panel and finally closes the search panel.
     */
    private Response.Listener<NavigationAnnotation> navigationListener() {
        return new Response.Listener<NavigationAnnotation>() {

            @Override
            public void onResponse(NavigationAnnotation navigationAnnotation) {
                showNavigation(navigationAnnotation);
            }

            public void showNavigation(NavigationAnnotation navigationAnnotation) {
                // These run before the null check, so a failed response still frees the UI.
                UiUtil.setBusy(getContext(), false);
                findViewById(R.id.btn_show_route).setEnabled(true);
                clearStorePath();
                clearRouteOverlays();
                if (navigationAnnotation != null) {
                    MallMapBoxContainer.this.navigationAnnotation = navigationAnnotation;
                    if (MallMapBoxContainer.this.routeOverlays == null) {
                        MallMapBoxContainer.this.routeOverlays = new ArrayList<>();
                    }
                    // Clearing in place keeps the same list for showRouteForLevel and btn_reset.
                    routeOverlays.clear();

                    // Checking the start floor fires onCheckedChanged while routeOverlays is still
                    // empty, and fires nothing if that floor is already checked, so
                    // showRouteForLevel is called explicitly once all overlays exist.
                    int currentLevel = startFeature.getProperties().getLevel();
                    ((RadioButton) MallMapBoxContainer.this.tileLayerGroup.getChildAt(currentLevel)).setChecked(true);
                    // Outline path ids are their floor levels, so showRouteForLevel draws each
                    // outline only on its own floor.
                    MapBoxPathOverLay startOverLay = new MapBoxPathOverLay(0xFF116A11, 6);
                    for (int i = 0; i < ((ArrayList) startFeature.getGeometry().getCoordinates().get(0)).size(); i++) {
                        ArrayList<Double> point = (ArrayList<Double>) ((ArrayList) startFeature.getGeometry().getCoordinates().get(0)).get(i);
                        startOverLay.addPoint(point.get(1), point.get(0));
                    }
                    startOverLay.setPathId(startFeature.getProperties().getLevel());
                    routeOverlays.add(startOverLay);
                    // The first outline point is read with x as latitude and y as longitude to
                    // centre the map on the start store.
                    PointF startPoint = (PointF) startOverLay.getPoints().get(0);
                    LatLng latLng = new LatLng(startPoint.x, startPoint.y);
                    // Zooming before animating means the pan ends at the detail level.
                    mapView.setZoom(detailZoomLevel);
                    mapView.getController().animateTo(latLng);

                    MapBoxPathOverLay endOverLay = new MapBoxPathOverLay(0xFFA30A0A, 6);
                    for (int i = 0; i < ((ArrayList) endFeature.getGeometry().getCoordinates().get(0)).size(); i++) {
                        ArrayList<Double> point = (ArrayList<Double>) ((ArrayList) endFeature.getGeometry().getCoordinates().get(0)).get(i);
                        endOverLay.addPoint(point.get(1), point.get(0));
                    }
                    endOverLay.setPathId(endFeature.getProperties().getLevel());
                    routeOverlays.add(endOverLay);

                    // Declared outside the loops, so a step point with null parts repeats the last
                    // valid point, and the final values are each step's last valid point for the
                    // distance calculation.
                    double latitude = 0;
                    double longitude = 0;
                    for (NavigationAnnotationFeatures feature : navigationAnnotation.getFeatures()) {
                        MapBoxSmoothPathOverLay featureOverLay = new MapBoxSmoothPathOverLay(0xFFEE7624, 10);
                        // Step points are stored longitude first, like the store outlines.
                        for (int i = 0; i < feature.getGeometry().getCoordinates().size(); i++) {
                            ArrayList<Double> point = (ArrayList<Double>) feature.getGeometry().getCoordinates().get(i);

                            if (point != null
                                    && point.get(1) != null
                                    && point.get(0) != null) {
                                latitude = point.get(1);
                                longitude = point.get(0);
                            }
                            featureOverLay.addPoint(latitude, longitude);
                        }
                        ArrayList<Double> firstPoint = (ArrayList<Double>) feature.getGeometry().getCoordinates().get(0);
                        if (firstPoint != null) {
                            float res[] = new float[1];
                            // The distance runs straight from a step's first point to its last
                            // valid point, converting metres to feet; 10 m gives about 32.8 ft.
                            Location.distanceBetween(firstPoint.get(1), firstPoint.get(0), latitude, longitude, res);
                            float distanceInFt = (float) (res[0] * 3.2808);
                            feature.getProperties().setDistance(distanceInFt);
                        }
                        // Steps on the start floor are drawn solid, and steps on other floors are
                        // drawn dashed in a translucent orange.
                        if (feature.getProperties().getLevel() == currentLevel) {
                            featureOverLay.setDashed(false, 0xFFEE7624);
                        } else {
                            featureOverLay.setDashed(true, 0x55EE7624);
                        }
                        featureOverLay.setPathId(feature.getProperties().getLevel());
                        feature.setMapBoxSmoothPathOverLay(featureOverLay);
                        routeOverlays.add(featureOverLay);
                    }
                    // Adds this floor's overlays now that the list is complete.
                    showRouteForLevel(currentLevel);
                    routeDetailsPanel.setVisibility(VISIBLE);
                    resetRouteButton.setVisibility(VISIBLE);
                    showNavigationPanel();
                    // This must stay after showNavigationPanel: the search toggle's handler sets
                    // startFeature and endFeature to null, and showNavigationPanel reads
                    // endFeature for its heading.
                    searchToggle.setChecked(false);
                } else {
                    UiUtil.showShortToast(getContext(), "Error while fetching navigation data");
                }
            }
        };
    }

    /**
     * Takes every route overlay and the store outline off the map, then, unless a callout is
     * visible, adds back the outlines whose path id equals levelId and every step path, solid for
     * this floor and dashed for others. For example, on level 1 a route spanning floors 0 and 1
     * shows only the floor 1 outline, with floor 0 steps dashed.
     */
    private void showRouteForLevel(int levelId) {
        clearStorePath();
        clearRouteOverlays();
        if (routeOverlays != null) {
            // Step paths are kept on every floor so the whole route stays visible, while outlines
            // are tied to one floor.
            if (!isCalloutVisible()) {
                for (Overlay overlay : routeOverlays) {
                    if (overlay instanceof MapBoxPathOverLay) {
                        MapBoxPathOverLay pathOverLay = (MapBoxPathOverLay) overlay;
                        if (pathOverLay.getPathId() == levelId) {
                            mapView.addOverlay(overlay);
                        }
                    } else if (overlay instanceof MapBoxSmoothPathOverLay) {
                        MapBoxSmoothPathOverLay pathOverLay = (MapBoxSmoothPathOverLay) overlay;
                        if (pathOverLay.getPathId() == levelId) {
                            pathOverLay.setDashed(false, 0xFFEE7624);
                        } else {
                            pathOverLay.setDashed(true, 0x55EE7624);
                        }
                        mapView.addOverlay(overlay);
                    }
                }
            }
        }
    }

    /**
     * True once a callout has been inflated and its visibility is VISIBLE; clearCallout detaches
     * the view but does not change this flag.
     */
    private boolean isCalloutVisible() {
        if (calloutView == null) {
            return false;
        }
        if (calloutView.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Only removes from the map; the list is kept.
     */
    private void clearRouteOverlays() {
        if (routeOverlays != null) {
            for (Overlay overlay : routeOverlays) {
                mapView.removeOverlay(overlay);
            }
        }
    }

    /**
     * The field still refers to the removed overlay until selectStoreAt replaces it.
     */
    private void clearStorePath() {
        if (storePath != null) {
            mapView.removeOverlay(storePath);
        }
    }

    /**
     * Fills the route panel: sets the heading from endFeature, gives the steps to both adapters,
     * selects the first step and shows the pager instead of the details list.
     */
    private void showNavigationPanel() {
        // Unchecking runs the details-toggle handler, which restores the collapsed heights if the
        // list was expanded.
        routeToggle.setChecked(false);
        TextView storeText = (TextView) routeDetailsPanel.findViewById(R.id.txt_to);
        storeText.setText("Getting to the " + endFeature.getProperties().getAttrsStore());
        if (navigationAnnotation != null) {
            MapBoxNavViewPagerAdapter viewPagerAdapter = (MapBoxNavViewPagerAdapter) navigationPager.getAdapter();
            viewPagerAdapter.setFeatures(navigationAnnotation.getFeatures());
            MapBoxNavDetailsAdapter detailsAdapter = (MapBoxNavDetailsAdapter) navigationDetailsList.getAdapter();
            detailsAdapter.setFeatures(navigationAnnotation.getFeatures());
        }
        ((MapBoxNavViewPagerAdapter) navigationPager.getAdapter()).setExpanded(true);
        navigationPager.getAdapter().notifyDataSetChanged();
        navigationDetailsList.getAdapter().notifyDataSetChanged();

        navigationPager.setCurrentItem(0);
        navigationPager.setVisibility(VISIBLE);
        navigationDetailsList.setVisibility(View.GONE);
        // ViewPager reports no selection when it is already on page 0, so the first step is
        // highlighted, and spoken if voice is on, by calling this directly.
        onPageSelected(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared by the start, end and nearby boxes. Non-empty text typed by the user filters all
     * stores by substring on the checked store level, which is converted back to a 0-based floor.
     * Empty text goes through filterStores. Whichever panel is open is then refreshed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            // When the text was written by code, the list is left as it was, so a full store name
            // does not collapse it to one entry.
            if (userTyping) {
                filteredFeatures.clear();
                if (storeAnnotation != null) {
                    for (StoreAnnotationFeatures annotationFeatures : storeAnnotation.getFeatures()) {
                        if (getCheckedStoreLevel() == 0) {
                            if (annotationFeatures.getProperties().getAttrsStore().toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredFeatures.add(annotationFeatures);
                            }
                        } else {
                            // Converts the button index back to a floor: a checked L2 (index 2)
                            // keeps only stores whose level is 1.
                            int levelID = getCheckedStoreLevel() - 1;
                            if (annotationFeatures.getProperties().getAttrsStore().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (annotationFeatures.getProperties().getLevel() == levelID) {
                                    filteredFeatures.add(annotationFeatures);
                                }
                            }
                        }
                    }
                }

                if (searchToggle.isChecked()) {
                    storeListView.getAdapter().notifyDataSetChanged();
                }
                if (nearbyToggle.isChecked()) {
                    nearbyStoreList.getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            // Empty text includes setText(null), which runs this branch whatever userTyping holds.
            if (storeAnnotation != null) {
                filterStores(getCheckedStoreLevel());
                if (searchToggle.isChecked()) {
                    storeListView.getAdapter().notifyDataSetChanged();
                }
                if (nearbyToggle.isChecked()) {
                    nearbyStoreList.getAdapter().notifyDataSetChanged();
                }
            }
        }
        // Reset on every call, so only the single setText that cleared it is skipped.
        userTyping = true;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A swipe to another step highlights it on the map and scrolls the details list to the same
     * position.
     */
    @Override
    public void onPageSelected(int position) {
        MapBoxNavViewPagerAdapter adapter = (MapBoxNavViewPagerAdapter) navigationPager.getAdapter();
        setNavigationOnDetailsSelected(adapter.getFeature(position));
        navigationDetailsList.scrollToPosition(position);
    }

    /**
     * Highlights one step: the previous highlight goes back to orange, the new path turns green,
     * its floor button is checked, which redraws the route for that floor through
     * onCheckedChanged, the map centres on the step's first point, and the instruction is spoken.
     */
    private void setNavigationOnDetailsSelected(NavigationAnnotationFeatures feature) {
        if (feature != null) {
            // Only one step is green at a time.
            if (highlightedPath != null) {
                highlightedPath.setColor(0xFFEE7624);
            }
            highlightedPath = feature.getMapBoxSmoothPathOverLay();
            ((RadioButton) tileLayerGroup.getChildAt(highlightedPath.getPathId())).setChecked(true);
            highlightedPath.setColor(Color.GREEN);
            // The path colour changes outside the overlay list, so the map is asked to redraw.
            mapView.postInvalidate();
            ArrayList<Double> firstPoint = (ArrayList<Double>) feature.getGeometry().getCoordinates().get(0);
            if (firstPoint != null) {
                LatLng latLng = new LatLng(firstPoint.get(1), firstPoint.get(0));
                mapView.getController().animateTo(latLng);
            }
            speakInstruction(feature.getProperties().getInstruction());
        }
    }

    /**
     * Speaks only while the voice toggle is on, creating the activity's TextToSpeech on first use;
     * QUEUE_FLUSH drops any utterance in progress, so only the newest step is heard.
     */
    private void speakInstruction(String text) {
        if (voiceToggle.isChecked()) {
            if (((TabPagerSetupActivity) getContext()).getTextToSpeech() == null) {
                ((TabPagerSetupActivity) getContext()).initTextToSpeech();
            }
            ((TabPagerSetupActivity) getContext())
                    .getTextToSpeech()
                    .speak(text,
                            TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Inflates the callout once and reuses it; a reused callout is detached first with
     * clearCallout(false), so the store outline stays. The callout is then rebound and attached to
     * the map at the store's position.
     */
    private void showCallout(LatLng position, StoreAnnotationFeatures feature) {
        if (calloutView == null) {
            ViewGroup parent = (ViewGroup) mapView.getParent();
            // The map's parent supplies layout parameters without attaching, because the view is
            // added to the map below.
            calloutView = LayoutInflater.from(getContext()).inflate(R.layout.map_callout, parent, false);
        } else {
            clearCallout(false);
        }
        bindCallout(calloutView, feature);
        MapView.LayoutParams layoutParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position, 8, 0, 0);
        mapView.addView(calloutView, layoutParams);
    }

    /**
     * The flag chooses whether the store outline leaves with the callout; the callout view itself
     * is always detached if it exists.
     */
    private void clearCallout(boolean clearStorePath) {
        if (this.storePath != null
                && clearStorePath) {
            mapView.removeOverlay(storePath);
        }
        if (calloutView != null) {
            mapView.removeView(calloutView);
        }
    }

    /**
     * Fills the callout for one store: wires its buttons to this container, tags the set-towards
     * button with the feature, shows the name and a 1-based level, and looks up a mall shop whose
     * seller name matches case-insensitively. That lookup sets the coupon button and loads the
     * shop image.
     */
    private void bindCallout(View view, StoreAnnotationFeatures feature) {
        if (view != null) {
            view.findViewById(R.id.btn_clear_callout).setOnClickListener(this);
            view.findViewById(R.id.btn_find_coupon).setOnClickListener(this);
            view.findViewById(R.id.btn_set_towards).setOnClickListener(this);
            // onClick reads this tag to make the store the route start.
            view.findViewById(R.id.btn_set_towards).setTag(feature);

            TextView storeNameLabel = (TextView) view.findViewById(R.id.label_store_name);
            TextView storeLevelLabel = (TextView) view.findViewById(R.id.label_level);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_coupon);

            ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).width = 15;
            // The image starts narrow and empty so a previous store's picture is not shown while
            // the new one loads.
            imageView.setImageDrawable(null);

            storeNameLabel.setText(feature.getProperties().getAttrsStore());
            // Levels are 0-based in the data, so floor 0 is shown as 1.
            storeLevelLabel.setText(String.valueOf(feature.getProperties().getLevel() + 1));

            if (mapView.getContext() instanceof TabPagerSetupActivity) {
                if (LocalManager.getInstance().getMallShops() != null) {
                    int index = -1;
                    MallShop shop = null;
                    // Linear scan; the first shop whose name matches wins, and its index becomes
                    // the coupon button's tag.
                    for (int i = 0; i < LocalManager.getInstance().getMallShops().size(); i++) {
                        shop = (MallShop) LocalManager.getInstance().getMallShops().get(i);
                        if (shop.getSellerName().equalsIgnoreCase(feature.getProperties().getAttrsStore())) {
                            index = i;
                            break;
                        }
                    }
                    // With no matching shop, the coupon button is hidden and no image is loaded.
                    if (index == -1) {
                        shop = null;
                        view.findViewById(R.id.btn_find_coupon).setVisibility(GONE);
                    }
                    if (shop != null) {
                        if (shop.getCoupons() != null && shop.getCoupons().size() > 0) {
                            view.findViewById(R.id.btn_find_coupon).setVisibility(VISIBLE);
                            view.findViewById(R.id.btn_find_coupon).setTag(index);
                        } else {
                            view.findViewById(R.id.btn_find_coupon).setVisibility(GONE);
                        }
                        if (AppUtil.isValidString(shop.getRetStoreImageURL())) {
                            // Size parameters are appended to the shop's image URL before loading.
                            String newSize = shop.getRetStoreImageURL() + "?wid=700&hei=450";
                            new RelayImageLoader()
                                    .load(getContext(), newSize)
                                    .intoTarget(new RelayImageLoader.BitmapLoadListener() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            // The callback arrives later, so the image is widened
                                            // only when a bitmap actually loads, and a failure
                                            // leaves it narrow and empty.
                                            if (bitmap != null) {
                                                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).width = 250;
                                                imageView.setImageBitmap(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onFailed() {
                                        }
                                    });
                        } else {
                            imageView.setImageDrawable(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first entry in filteredFeatures whose name equals the given name ignoring case,
     * or null when the name is invalid or absent from the current filtered list.
     */
    private StoreAnnotationFeatures findStoreByName(String name) {
        StoreAnnotationFeatures feature = null;
        if (AppUtil.isValidString(name)) {
            // Only the last filtered list is searched, not every store.
            for (StoreAnnotationFeatures annotationFeatures : filteredFeatures) {
                if (annotationFeatures.getProperties().getAttrsStore().equalsIgnoreCase(name)) {
                    feature = annotationFeatures;
                    break;
                }
            }
        }
        return feature;
    }

    /**
     * Swaps the panels; the callers set the search or nearby content inside them.
     */
    private void showAlternatePanel() {
        defaultPanel.setVisibility(View.GONE);
        alternatePanel.setVisibility(View.VISIBLE);
    }

    private void showDefaultPanel() {
        alternatePanel.setVisibility(View.GONE);
        defaultPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Registered on the start and end boxes; when focus moves, the list is refiltered with the
     * newly focused box's text, so it matches the box being edited.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            filterStores(getCheckedStoreLevel());
            if (searchToggle.isChecked()) {
                storeListView.getAdapter().notifyDataSetChanged();
            }
            if (nearbyToggle.isChecked()) {
                nearbyStoreList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Orders store features by name, ignoring case; any pair that is not two store features
     * compares as equal.
     */
    static class StoringAlphabetical implements Comparator<Object> {
        private StoringAlphabetical() {
        }

        @Override
        public int compare(Object a, Object b) {
            // The type check lets this comparator accept Object while still sorting only store
            // features by name.
            if (a instanceof StoreAnnotationFeatures
                    && b instanceof StoreAnnotationFeatures) {
                return ((StoreAnnotationFeatures) a).getProperties().getAttrsStore().compareToIgnoreCase(((StoreAnnotationFeatures) b).getProperties().getAttrsStore());
            }
            return 0;
        }
    }
}
