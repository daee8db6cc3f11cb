/*
 * Loads the menu list from a JSON file under the project root and caches it in static fields,
 * re-parsing only when the file's modification time is newer than the last load.
 */
package caltanor.tools.spring.logic.impl;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Service;

import caltanor.tools.json.GsonObject;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.bean.Menu;
import caltanor.tools.spring.logic.inter.MenuService;

@Service
public class MenuServiceImpl implements MenuService{

    private static List<Menu> menus = null;
    private static long menuFileModifiedTime = 0;

    @Override
    public synchronized List<Menu> getMenus() {
        try {
            File menuFile = new File(PathUtil.getProjectRoot() + "/caltanor_ui/json/menu.json");

            // File.lastModified is 0 for a missing file, so the time stays 0 and each call retries
            // the read.
            if(menuFileModifiedTime == 0 || menuFileModifiedTime < menuFile.lastModified()) {
                menus = GsonObject.parse(FileUtils.readFileToString(menuFile, "utf-8"),new TypeToken<List<Menu>>() {});
                menuFileModifiedTime = menuFile.lastModified();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The failed read leaves the previous cache and time untouched, so the next call tries
            // again.
            return null;
        }
        return menus;
    }
}
