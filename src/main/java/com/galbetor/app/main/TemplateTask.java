/*
 * onRun downloads to template.html.download beside the target and renames it over template.html.
 * Only then does it record templateVersion under client-templateVersion and return true.
 */
package com.galbetor.app.main;

import com.galbetor.app.basic.Constant;
import com.galbetor.app.basic.util.Downloader;
import com.zenbezo.commons.LocalStorage;
import com.zenbezo.task.Task;

import java.io.File;

/**
 * Downloads the article page template that v1/global-params names into
 * Constant.EXTERNAL_TEMPLATE_DIR and, once it is in place, stores its version, so Config does not
 * queue the same version again.
 */
public class TemplateTask extends Task {

    private final String templateUrl;
    private final int templateVersion;

    public TemplateTask(String templateUrl, int templateVersion) {
        this.templateUrl = templateUrl;
        this.templateVersion = templateVersion;
    }

    @Override
    protected boolean onRun() {
        File template = new File(Constant.EXTERNAL_TEMPLATE_DIR, "template.html");
        File download = new File(template.getPath() + ".download");
        // mkdirs does nothing when the folder already exists.
        template.getParentFile().mkdirs();
        // The old template stays until the new one has arrived whole.
        if (Downloader.download(templateUrl, download) && download.renameTo(template)) {
            LocalStorage.getInstance().put("client-templateVersion", templateVersion);
            return true;
        }
        // After a failed download or rename, the partial file is removed and false is returned, so
        // the stored version stays unchanged.
        download.delete();
        return false;
    }
}
