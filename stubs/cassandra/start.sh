#!/usr/bin/env bash
# Stand-in server: starts one local Cassandra 2.1.9 node (cassandra-all from Maven Central, Thrift on
# 127.0.0.1:9160) in the background for the tests and the example. Does nothing when the node already listens.
# Its files and log are in stubs/cassandra/work; stop it with: kill $(cat stubs/cassandra/work/cassandra.pid)
set -e
here=$(cd "$(dirname "$0")" && pwd)
listening() { (exec 3<>/dev/tcp/127.0.0.1/9160) 2>/dev/null; }
listening && exit 0
mkdir -p "$here/work" && cd "$here/work"
mvn -q -B -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$here/work/classpath"
opens=""
for p in java.nio sun.nio.ch java.util.concurrent java.util java.lang java.util.concurrent.atomic java.lang.ref \
         java.io java.util.concurrent.locks jdk.internal.ref java.lang.reflect java.net jdk.internal.misc; do
    opens="$opens --add-opens java.base/$p=ALL-UNNAMED"
done
java -Xmx1g $opens -Dcassandra.config="file://$here/cassandra.yaml" -Dcassandra.jmx.local.port=7199 \
    -Dcassandra-foreground=yes -cp "$(cat classpath)" org.apache.cassandra.service.CassandraDaemon > cassandra.log 2>&1 &
echo $! > cassandra.pid
for i in $(seq 120); do
    listening && exit 0
    kill -0 "$(cat cassandra.pid)" 2>/dev/null || break
    sleep 1
done
cat cassandra.log
echo "Cassandra node did not start" >&2
exit 1
