/*
 * An empty class with no fields, methods or behavior.
 */
package com.zalveren.rider;

public final class RiderApp_ComponentTreeDeps {
}
