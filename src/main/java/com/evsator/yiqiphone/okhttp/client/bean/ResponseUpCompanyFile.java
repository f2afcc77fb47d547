/*
 * Reply of an upload to the company cloud disk (company/cloud/upload): its data holds, again under
 * data, the stored company file.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

import com.prirozo.conference.http.bean.cloud.CloudFileDetail;

public class ResponseUpCompanyFile {
    private UpResult data;

    public UpResult getData() {
        return data;
    }

    public static class UpResult {
        private CloudFileDetail data;

        public CloudFileDetail getData() {
            return data;
        }
    }
}
