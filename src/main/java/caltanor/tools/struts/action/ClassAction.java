/*
 * Struts action mapped as "class" in namespace "/caltanor_ui" under the "caltanor_ui" package;
 * uploadFile only prints the file that was bound through setClassFile.
 */
package caltanor.tools.struts.action;

import com.opensymphony.xwork2.ActionSupport;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;

@ParentPackage("caltanor_ui")
@Namespace("/caltanor_ui")
@Action("class")
public class ClassAction extends ActionSupport {
    private File classFile;
    /**
     * Captured once, when the action instance is constructed, so it holds the request current at
     * that moment.
     */
    HttpServletRequest request = ServletActionContext.getRequest();
    public void uploadFile() throws FileUploadException {
        System.out.println(classFile);
    }

    public void setClassFile(File classFile) {
        this.classFile = classFile;
    }
}
