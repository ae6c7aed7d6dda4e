#!/usr/bin/env bash
# Starts the program under Robolectric against the replacement backend (see README): prints HomeActivity's
# screen; on x86_64 also writes target/launch.png (native graphics run only there).
cd "$(dirname "$0")/.."
mode=""
[ "$(uname -m)" = "x86_64" ] && mode="-Drobolectric.graphicsMode=NATIVE"
exec mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.extra="$mode"
