// Small replacement for the xUtils library, which no registry serves: only what this project calls.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

// 请求地址和参数; GET 没有 body, 所有参数按添加顺序放进查询串
public class RequestParams {
    private final String uri;
    private final List<String[]> params = new ArrayList<String[]>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addParameter(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        addParameter(name, value);
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(uri);
        try {
            for (int i = 0; i < params.size(); i++) {
                url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(params.get(i)[0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params.get(i)[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
