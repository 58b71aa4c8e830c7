/*
 * Lets the user pick which backend server the app talks to, from a fixed set of built-in entries
 * plus custom addresses stored in AppPrefs. onCreate binds views, builds the adapter, then fills a
 * SparseArray keyed by server id. Both the adapter's list and the final lookup read from that
 * array. Adding an address parses it as a URL, appends it to the stored list and rebuilds
 * everything. Confirming copies the selected entry into static fields of Constants and into
 * AppPrefs, clears the old session if the id changed, and opens TabPagerSetupActivity.
 */
package com.dordavia.malls.changeserver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.BaseActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.Constants;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.DividerItemDecoration;
import com.dordavia.util.UiUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeServerActivity_New extends BaseActivity {

    private RecyclerView recyclerView;
    private EditText addressInput;
    private TextView confirmView;
    private ChangeServerAdapter adapter;
    private Button addButton;
    /**
     * Maps server id to ServerModel; the adapter shows a list made from it and applySelectedServer
     * looks the selection up here by id.
     */
    private SparseArray serverModels = new SparseArray();

    /**
     * Selection id read from AppPrefs at startup; it is compared on confirm to decide whether
     * session data must be cleared.
     */
    private int savedServerId = 0;

    String[] hostNames = new String[]{
            "www.store.example",
            "vip1.prod.example",
            "app1.qa.example",
            "app2.qa.example",
            "pilot.prod.example",
            "app5.prod.example",
            "app6.prod.example"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_server_new);

        // Order matters: views must be bound before the RecyclerView is configured, and the
        // adapter must exist before loadServers hands it the models.
        bindViews();
        setupRecyclerView();
        loadServers();
        setupListeners();
    }

    private void setupRecyclerView() {
        adapter = new ChangeServerAdapter(this);
        // The stored selection is only kept here for comparison; the adapter starts with its own
        // selectedId of 0.
        savedServerId = loadSavedServerId();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);
    }

    private void loadServers() {
        // Clearing first lets this run again after an add without duplicating entries.
        serverModels.clear();

        // Built-in entries take Constants.servicePath as it stands at call time, and
        // applySelectedServer overwrites that field, so a later reload uses the last applied path.
        ServerModel serverModel0 = new ServerModel(0, "http", "app2.qa.example", Constants.servicePath, 8680);
        ServerModel serverModel1 = new ServerModel(1, "http", "app1.qa.example",Constants.servicePath, 8680);
        ServerModel serverModel2 = new ServerModel(2, "http", "app5.prod.example", Constants.servicePath, 8680);
        ServerModel serverModel3 = new ServerModel(3, "http", "app6.prod.example", Constants.servicePath, 8680);
        ServerModel serverModel4 = new ServerModel(4, "http", "app1.prod.example", Constants.servicePath, 8880);
        // A port of -1 means no explicit port, so ServerModel builds a URI without one and the
        // scheme's default port applies.
        ServerModel serverModel5 = new ServerModel(5, "https", "www.store.example", Constants.servicePath, -1);

        // The variable names differ from the ids; the ids 6 and 7 are what key the array.
        ServerModel serverModel10 = new ServerModel(6, "https", "pilot.prod.example", Constants.servicePath, -1);
        ServerModel serverModel11 = new ServerModel(7, "https", "vip1.prod.example", Constants.servicePath, -1);

        serverModels.put(serverModel0.getServerId(), serverModel0);
        serverModels.put(serverModel1.getServerId(), serverModel1);
        serverModels.put(serverModel2.getServerId(), serverModel2);
        serverModels.put(serverModel3.getServerId(), serverModel3);
        serverModels.put(serverModel4.getServerId(), serverModel4);
        serverModels.put(serverModel5.getServerId(), serverModel5);
        serverModels.put(serverModel10.getServerId(), serverModel10);
        serverModels.put(serverModel11.getServerId(), serverModel11);

        // Custom servers go in after the built-ins, so one whose id equals a built-in id (0 to 7)
        // replaces it, because put overwrites an existing key.
        loadSavedServers();

        // The adapter only stores the new list, so the explicit notify is what redraws the rows.
        adapter.setModels(AppUtil.sparseArrayToList(serverModels));
        adapter.notifyDataSetChanged();
    }

    private void loadSavedServers() {
        List<ServerModel> serverModelList = AppPrefs.getInstance(this).getServerAddresses();

        // A null or empty stored list leaves only the built-in entries.
        if (serverModelList != null && serverModelList.size() > 0) {// we have custom servers, add them to the list.
            for (ServerModel model : serverModelList) {
                logDebug("model : " + model.toString());
                serverModels.put(model.getServerId(), model);
            }
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_servers);
        addressInput = (EditText) findViewById(R.id.et_server_address);
        confirmView = (TextView) findViewById(R.id.tv_server_confirm);
        addButton = (Button) findViewById(R.id.btn_add_server);
    }

    private void setupListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation only rejects input that is blank after trimming; the URL itself is
                // parsed from the untrimmed text.
                if (isAddressValid()) {

                    try {
                        // Text without a scheme, such as a bare host name, throws
                        // MalformedURLException and ends in the catch below with a toast.
                        URL url = new URL(addressInput.getText().toString());

                        String protocol = url.getProtocol();
                        String host = url.getHost();
                        String path = url.getPath();
                        int port = url.getPort();

                        logDebug("" + "protocol : " + protocol
                                + "\nhost : " + host
                                + "\npath : " + path
                                + "\nport : " + port
                        );

                        // Saving also reloads the list, so the new entry appears right away.
                        saveCustomServer(url.getProtocol(), url.getHost(), url.getPath(), url.getPort());

                        showToast(addressInput.getText().toString() + " added successfully !");
                        // Cleared only after a successful save, so a failed parse leaves the text
                        // in place for correction.
                        addressInput.setText("");

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        showToast("Error : " + e.getMessage());
                        logDebug("Error : " + e.getMessage());
                    }
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySelectedServer();
                finish();
            }
        });
    }

    private void saveCustomServer(String protocol, String host, String path, int port) {

        AppPrefs appPrefs = AppPrefs.getInstance(this);

        List<ServerModel> serverModelList = appPrefs.getServerAddresses();

        if (serverModelList == null || serverModelList.size() == 0)
            serverModelList = new ArrayList<>();

        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative;
        // it serves as the SparseArray key and the selection id.
        int id = (int) new Date().getTime();

        serverModelList.add(new ServerModel(id, protocol, host, path, port));

        // The whole list is written back, including every earlier custom entry.
        appPrefs.saveServerAddresses(serverModelList);

        loadServers();// re-load the list for new changes
    }

    private void applySelectedServer() {

        // Session data is cleared and the new id stored only when the adapter's selection differs
        // from the id loaded at startup.
        if (savedServerId != adapter.getSelectedId()) {
            clearSessionPrefs();//user has chosen a new server id, clear session prefs
            saveSelectedServerId(adapter.getSelectedId());
        }

        // Looked up by id in the same array the adapter's list came from, so the id set by a row
        // click finds its entry.
        ServerModel selectedModel = (ServerModel) serverModels.get(adapter.getSelectedId());

        // A port of -1 is copied as is, so Constants.unsetValue holds -1 for entries without an
        // explicit port.
        Constants.unsetValue = selectedModel.getPort();
        Constants.protocol = selectedModel.protocol;
        Constants.localHost = selectedModel.getHost();
        Constants.servicePath = selectedModel.getPath();

        // Host and port are also persisted; protocol and path are only set in Constants.
        AppPrefs.getInstance(this).setServer(Constants.localHost);
        AppPrefs.getInstance(this).setPort(Constants.unsetValue);

        Intent intent = new Intent(this, TabPagerSetupActivity.class);
        intent.putExtra("IS_FROM_LOGIN_SCREEN", true);
        startActivity(intent);
        finish();
    }

    private void saveSelectedServerId(int serverId) {
        AppPrefs.getInstance(this).setServerSelection(serverId);
    }

    private int loadSavedServerId() {
        return AppPrefs.getInstance(this).getServerSelection();
    }

    private void clearSessionPrefs() {

        // Resets the stored mall, session key and user fields so none of the previous server's
        // session data carries over.
        AppPrefs.getInstance(this).setMallInfo("");
        AppPrefs.getInstance(this).setMallName("");
        AppPrefs.getInstance(this).setLocalSessionKey("");

        AppPrefs.getInstance(this).setUserName("");
        AppPrefs.getInstance(this).setUserSywId("");
        AppPrefs.getInstance(this).setUserGlobalId("");
        AppPrefs.getInstance(this).setMySqlUserId(0L);
        AppPrefs.getInstance(this).setBusinessUser(false);

        // The in-memory session key on LocalManager is cleared too, not just the stored copy.
        LocalManager.getInstance().setLocalSessionKey("");
    }

    private boolean isAddressValid() {
        String address = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("Please enter address");
            return false;
        }

        return true;
    }

    private void showToast(String message) {
        UiUtil.showShortToast(this, message);
    }

    private void logDebug(String msg) {
        UiUtil.logDebug(ChangeServerActivity_New.class.getSimpleName(), msg);
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the enclosing activity. Its
     * display text is built once in the constructor from fields that never change afterwards.
     */
    public class ServerModel {
        private String text;

        private int serverId;
        private String protocol;
        private String host;
        private String path;
        private int port;

        public ServerModel(int serverId, String protocol, String host, String path, int port) {
            this.serverId = serverId;
            this.protocol = protocol;
            this.host = host;
            this.path = path;
            this.port = port;

            // A URISyntaxException, for example a non-empty path that does not start with "/"
            // while a host is given, makes the row show "Error : " and the message instead of an
            // address.
            try {
                this.text = buildUri();
            } catch (URISyntaxException e) {
                e.printStackTrace();
                this.text = "Error : " + e.getMessage();
            }
        }

        public String getText() {
            return text;
        }

        public int getServerId() {
            return serverId;
        }

        public String getHost() {
            return host;
        }

        public String getPath() {
            return path;
        }

        public int getPort() {
            return port;
        }

        private String buildUri() throws URISyntaxException {
            URI uri = null;

            if (port == -1) {
                uri = new URI(protocol, host, path, null);
            } else {
                uri = new URI(protocol, null, host, port, path, null, null);
            }

            return uri.toString();
        }

        @Override
        public String toString() {
            // Used for debug logging when stored servers are loaded.
            return "ServerModel{" +
                    "text='" + text + '\'' +
                    ", id=" + serverId +
                    ", protocol='" + protocol + '\'' +
                    ", host='" + host + '\'' +
                    ", path='" + path + '\'' +
                    ", port=" + port +
                    '}';
        }
    }
}
