/*
 * Stand-in for Cocos2d-x's Lua-Java bridge (org.cocos2dx.lib, native in the real engine).
 * It stands where the Lua game receives results: each call is kept and printed.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	/** Every call the Lua side received, in order: "function <id> <value>", "release <id>", "global <name> <value>". */
	public static final List<String> calls = new ArrayList<String>();

	private static synchronized void receive(String call) {
		calls.add(call);
		System.out.println("LUA <- " + call);
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		receive("function " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		receive("global " + luaFunctionName + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		receive("release " + luaFunctionId);
		return 0;
	}
}
