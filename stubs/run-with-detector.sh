#!/usr/bin/env bash
# Starts the program against the detector stand-in (a device is not rebuilt): socat links two
# pseudo-terminals, the stand-in answers on one end, the program opens the other.
# Usage: stubs/run-with-detector.sh [image]   (default: stubs/detector/gm760.txt); needs mvn package.
set -e
here="$(cd "$(dirname "$0")" && pwd)"
jar="$here/../target/detector-setup.jar"
image="${1:-$here/detector/gm760.txt}"
dir="$(mktemp -d)"

socat pty,raw,echo=0,link="$dir/detector" pty,raw,echo=0,link="$dir/program" &
socat_pid=$!
trap 'kill $standin_pid $socat_pid 2>/dev/null; rm -rf "$dir"' EXIT
for i in $(seq 50); do
  [ -e "$dir/detector" ] && [ -e "$dir/program" ] && break
  sleep 0.1
done

java -cp "$jar" detector.DetectorStandIn "$dir/detector" "$image" &
standin_pid=$!

java -Djavax.comm.serialports="$dir/program" -jar "$jar"
