/*
 * Makes sure the parent directory exists for the path formed from a base string and the zip
 * parameters' root folder, turning failures into ZipException.
 */
package app.zip;

import java.io.File;

import util.StringUtils;

import androidx.compose.animation.core.StringOutlines;

import net.lingala.zip4j.exception.ZipException;

import net.lingala.zip4j.model.ZipParameters;

public final class ZipPathUtils {

    public static void ensureParentDirectory(ZipParameters parameters, String str) throws ZipException {
        // An empty base string is rejected with ZipException; an empty root folder means nothing
        // is created.
        if (!StringUtils.isNotEmpty(str)) {
            throw new ZipException("Cannot check output directory structure...one of the parameters was null");
        }
        String rootFolder = parameters.rootFolder;
        if (StringUtils.isNotEmpty(rootFolder)) {
            String dir = StringOutlines.concat(str, rootFolder);
            try {
                // Only the parent is made: for a combined path out/docs/a.txt, out/docs is
                // created. Any failure here is rethrown as ZipException.
                String parent = new File(dir).getParent();
                File parentFile = new File(parent);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } catch (Exception e) {
                throw new ZipException(e);
            }
        }
    }
}
