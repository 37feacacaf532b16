/*
 * Keeps ImageLoader instances in a static map by key. createLoader replaces any existing entry
 * with a fresh loader, and releaseLoader removes one and releases it. isLoaderActive keeps an
 * entry only when its loader is both bound and has started loading, and removes it otherwise.
 */
package app.util;

import java.util.HashMap;

public class LoaderRegistry{
    public static HashMap<String, ImageLoader> loaders = new HashMap<>();
    public static void releaseLoader(String key){
        ImageLoader loader = loaders.remove(key);
        if(loader != null){
            loader.release();
        }
    }

    public static ImageLoader createLoader(String key){
        if(isLoaderActive(key)){
            unregisterLoader(key);
        }
        ImageLoader loader = new ImageLoader();
        loader.setKey(key);
        registerLoader(key, loader);
        return loader;
    }

    public static boolean isLoaderActive(String key){
        ImageLoader loader = loaders.get(key);
        if(loader == null){
            return false;
        }
        // A loader that is bound but never loaded, or loaded but unbound, fails this test and is
        // removed from the map by this lookup, without being released.
        if(loader.isBound() && loader.isFinished()){
            return true;
        }
        loaders.remove(key);
        return false;
    }

    public static void registerLoader(String key, ImageLoader loader){
        loaders.put(key, loader);
    }

    public static void unregisterLoader(String key){
        loaders.remove(key);
    }
}
