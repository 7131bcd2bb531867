/*
 * Tests for DummyAuthModule, built through initialize with an options map and a callback handler.
 * They check that validateRequest returns SUCCESS and passes any configured default groups to the
 * handler, that it still succeeds with no groups or a failing handler, that secureResponse returns
 * SEND_SUCCESS, and that cleanSubject empties principals.
 */
package com.obvaren.auth.dummy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.callback.GroupPrincipalCallback;
import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class DummyAuthModuleTest {

    private final List<Callback> received = new ArrayList<>();
    /**
     * Collects every callback the module hands over. JUnit creates a fresh test instance per test,
     * so the list starts empty each time.
     */
    private final CallbackHandler recorder = callbacks -> received.addAll(Arrays.asList(callbacks));

    private DummyAuthModule module(Map options, CallbackHandler handler) throws Exception {
        DummyAuthModule module = new DummyAuthModule();
        // The two message policies are passed as null; the module's behaviour here depends only on
        // the handler and options.
        module.initialize(null, null, handler, options);
        return module;
    }

    @Test
    public void requestPassesWithDefaultGroups() throws Exception {
        Subject client = new Subject();
        DummyAuthModule module = module(Collections.singletonMap("defaultGroups", "admin, users"), recorder);

        assertEquals(AuthStatus.SUCCESS, module.validateRequest(null, client, new Subject()));
        assertEquals(1, received.size());
        GroupPrincipalCallback callback = (GroupPrincipalCallback) received.get(0);
        assertSame(client, callback.getSubject());
        // The option "admin, users" arrives as two names with the space after the comma gone.
        assertArrayEquals(new String[]{"admin", "users"}, callback.getGroups());
    }

    @Test
    public void requestPassesWithoutGroupsOrWhenHandlerFails() throws Exception {
        DummyAuthModule module = module(new HashMap(), recorder);
        assertEquals(AuthStatus.SUCCESS, module.validateRequest(null, new Subject(), new Subject()));
        // With no defaultGroups option, no callback is sent at all.
        assertTrue(received.isEmpty());

        module = module(Collections.singletonMap("defaultGroups", "admin"), callbacks -> {
            throw new IllegalStateException("handler fails");
        });
        // The handler's exception must not escape validateRequest.
        assertEquals(AuthStatus.SUCCESS, module.validateRequest(null, new Subject(), new Subject()));
    }

    @Test
    public void responsePassesAndSubjectIsCleaned() throws Exception {
        DummyAuthModule module = module(new HashMap(), recorder);
        assertEquals(AuthStatus.SEND_SUCCESS, module.secureResponse(null, new Subject()));

        Subject subject = new Subject();
        subject.getPrincipals().add(new X500Principal("CN=user"));
        module.cleanSubject(null, subject);
        assertTrue(subject.getPrincipals().isEmpty());
        // A null subject must be accepted without an exception.
        module.cleanSubject(null, null);
    }
}
