/*
 * Serves a fixed PNG from the site folder on each GET and appends a plain-text record of the
 * request time and client address to a log under the same folder; doGet reads the image, builds
 * the record, logs it, then writes the bytes.
 */
package com.galvovio.imgateway.mail.image;

import com.galvovio.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BlankServlet extends HttpServlet {
 
	private static final long serialVersionUID = 6742443602190943208L;

	public void doGet(HttpServletRequest req,
            HttpServletResponse resp) throws IOException, ServletException {
        String remoteAddr = req.getRemoteAddr();

        File pixelFile = new File(getServletContext().getInitParameter("SITE_LOCATION"), "Images/blank.png");

        // An unreadable image throws IOException here, before anything is logged or written.
        byte[] pixelBytes = java.nio.file.Files.readAllBytes(pixelFile.toPath()); 

        // Each record is three newline-terminated lines, appended one after another.
        String saveStr = String.format("Tracked on %s\n", new Date());
        saveStr += String.format("remoteAddr %s\n", remoteAddr);
        saveStr += "Email opened\n";
        
        logEmailOpen(saveStr);

        // The content type is set before the body is written, while the response can still take
        // headers.
        resp.setContentType("image/png");
        resp.getOutputStream().write(pixelBytes);
    }

    private void logEmailOpen(String s) {
        File f = new File(getServletContext().getInitParameter("SITE_LOCATION"), "logs/email.log");
        FileUtils.appendFile(f, s);
    }
}
