/*
 * Accepts every servlet HTTP request and attaches a configured list of group names to the client
 * subject. initialize keeps the container's callback handler and reads a comma-separated
 * "defaultGroups" option. validateRequest later passes those groups to that handler in a
 * GroupPrincipalCallback, so initialize must run first.
 */
package com.obvaren.auth.dummy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.MessagePolicy;
import javax.security.auth.message.callback.GroupPrincipalCallback;
import javax.security.auth.message.module.ServerAuthModule;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DummyAuthModule implements ServerAuthModule {

    private static final Class[] supportedMessageTypes = new Class[]{
            HttpServletRequest.class,
            HttpServletResponse.class};

    private static final String PROPERTY_DEFAULT_GROUPS = "defaultGroups";

    private CallbackHandler handler;
    private Map options;
    /**
     * Stays null unless initialize finds a non-null "defaultGroups" option, in which case
     * validateRequest registers no groups.
     */
    private String[] defaultGroups = null;

    public DummyAuthModule() {

    }

    //接受一个字符串参数，但不使用
    public DummyAuthModule(String test) {

    }

    @Override
    public Class[] getSupportedMessageTypes() {
        return supportedMessageTypes;
    }

    @Override
    public AuthStatus secureResponse(MessageInfo msgInfo, Subject service)
            throws AuthException {
        return AuthStatus.SEND_SUCCESS;
    }

    @Override
    public void cleanSubject(MessageInfo msgInfo, Subject subject)
            throws AuthException {
        if (subject != null) {
            // Removes every principal in the subject, including ones this module did not add.
            subject.getPrincipals().clear();
        }
    }

    @Override
    public void initialize(MessagePolicy requestPolicy, MessagePolicy responsePolicy,
                           CallbackHandler h, Map opts)
            throws AuthException {
        handler = h;
        options = opts;
        if (options != null && options.containsKey(PROPERTY_DEFAULT_GROUPS)) {
            String g = (String) options.get(PROPERTY_DEFAULT_GROUPS);
            if (g != null) {
                // Only whitespace after each comma is dropped, so "admin, users" gives ["admin",
                // "users"] but " admin" keeps its leading space.
                defaultGroups = g.split(",\\s*");
            }
        }
    }

    @Override
    public AuthStatus validateRequest(MessageInfo msgInfo, Subject clientSubject, Subject serviceSubject)
            throws AuthException {

        try {
            List groups = new ArrayList();
            if (defaultGroups != null) {
                groups.addAll(Arrays.asList(defaultGroups));
            }

            // The handler is only called when groups exist, so with no groups configured a null
            // handler is never touched.
            if (groups.size() > 0) {
                handler.handle(new Callback[]{
                        new GroupPrincipalCallback(clientSubject, (String[]) groups.toArray(new String[groups.size()]))
                });
            }
        } catch (Exception e) {
            // Failures from the handler are printed and swallowed, and the request still returns
            // SUCCESS below.
            e.printStackTrace();
        }

        return AuthStatus.SUCCESS;
    }
}
