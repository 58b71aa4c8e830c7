/*
 * Switches the app to another mall. The cache directory is emptied on a background thread and
 * mall-scoped data in the LocalManager singleton is reset. The product database and recent search
 * are wiped only when the new mall's name differs, ignoring case, from the current one. Then
 * FragmentTabsFragment is added to the pager with SHOW_ANIMATION set, and a TabPagerSetupActivity
 * host also gets its right drawer locked and its title set. The store overload keeps the quick-add
 * shoplist and passes storeId and storeName on to the tabs fragment.
 */
package com.dordavia.fragments;

import android.content.Context;
import android.os.Bundle;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.db.DBHelper;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.Crash;

import java.io.File;

public class MallSwitchHandler
{

    public static void switchMall(final Context context, final Mall mall)
    {
        // clear cache
        clearCache(context);

        LocalManager.getInstance().setQuickAddShoplist(null);
        LocalManager.getInstance().setDeals(null);

        // This comparison must run before setMall replaces the current mall; when there is no
        // current mall, nothing is cleared.
        if (LocalManager.getInstance().getMall() != null && !LocalManager.getInstance().getMall().getMallName().equalsIgnoreCase(mall.getMallName()))
        {
            clearDatabase(context);
        }
        LocalManager.getInstance().setMall(mall);
        LocalManager.getInstance().setMallShops(null);
        LocalManager.getInstance().setSellerInfo(null);
        LocalManager.getInstance().setMallStoreInfo(null);

        if (context != null && context instanceof TabPagerSetupActivity)
        {
            TabPagerSetupActivity activity = (TabPagerSetupActivity) context;
            activity.lockRightDrawer();
            activity.setToolbarTitle(mall.getMallName());
        }

        Bundle basket = new Bundle();
        basket.putBoolean("SHOW_ANIMATION", true);
        String mallName = mall.getMallName();
        Crash.reportClassError(MallSwitchHandler.class, "switchMall 1: mall name" + mallName);
        AddFragments.addFragmentToPager(context, basket, FragmentTabsFragment.class);
    }

    public static void switchMall(final Context context, final Mall mall, String storeId, String storeName)
    {
        clearCache(context);
        LocalManager.getInstance().setDeals(null);

        if (LocalManager.getInstance().getMall() != null && !LocalManager.getInstance().getMall().getMallName().equalsIgnoreCase(mall.getMallName()))
        {
            clearDatabase(context);
        }
        LocalManager.getInstance().setMall(mall);
        LocalManager.getInstance().setMallShops(null);
        LocalManager.getInstance().setSellerInfo(null);
        LocalManager.getInstance().setMallStoreInfo(null);

        if (context != null && context instanceof TabPagerSetupActivity)
        {
            TabPagerSetupActivity activity = (TabPagerSetupActivity) context;
            activity.lockRightDrawer();
            activity.setToolbarTitle(mall.getMallName());
        }

        Bundle basket = new Bundle();
        basket.putBoolean("SHOW_ANIMATION", true);
        basket.putString("storeId", storeId);
        basket.putString("storeName", storeName);
        String mallName = mall.getMallName();
        Crash.reportClassError(MallSwitchHandler.class, "switchMall 2: mall name" + mallName + ", store name: "+ storeName);
        AddFragments.addFragmentToPager(context, basket, FragmentTabsFragment.class);
    }

    /**
     * The cache directory is read on the calling thread, but deletion runs on a new thread that
     * nobody waits for, so callers continue before the cache is empty. Exceptions while starting,
     * for example from a null context, are caught and ignored.
     */
    public static void clearCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    if (dir != null && dir.isDirectory())
                    {
                        deleteRecursive(dir);
                    }
                }
            };
            thread.start();

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Deletes children depth first and then the entry itself, so the cache directory passed by
     * clearCache is removed too. The first failed deletion returns false at once and leaves the
     * remaining siblings in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
        {
            String[] children = fileOrDirectory.list();
            for (int i = 0; children != null && i < children.length; i++)
            {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Runs on its own thread, so the mall switch goes on while recent searches are reset and
     * products are cleared; the helper is closed afterwards.
     */
    private static void clearDatabase(final Context context)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                resetPrefs(context);
                DBHelper.getInstance(context).clearProducts();
                DBHelper.getInstance(context).close();
            }
        };
        thread.start();
    }

    private static void resetPrefs(final Context context)
    {
        AppPrefs.getInstance(context).setRecentSearch("");
    }

}
