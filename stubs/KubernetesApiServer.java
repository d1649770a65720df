/*
 * Stand-in for a Kubernetes API server, for running the operator where no cluster can be had.
 * It is fabric8's KubernetesMockServer in CRUD mode: it keeps the objects it is sent in memory,
 * serves lists and watches of them, and learns custom resources from the CRDs it is sent. It
 * listens on loopback at the port given on the command line and runs until it is stopped.
 */

import java.net.InetAddress;
import java.util.HashMap;

import io.fabric8.kubernetes.client.server.mock.KubernetesCrudDispatcher;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;
import io.fabric8.mockwebserver.Context;
import okhttp3.mockwebserver.MockWebServer;

public class KubernetesApiServer {

    public static void main(String[] args) throws Exception {
        var server = new KubernetesMockServer(new Context(), new MockWebServer(), new HashMap<>(),
                new KubernetesCrudDispatcher(), false);
        server.init(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
        System.out.println("Kubernetes API server stand-in listening on " + server.url("/"));
        Thread.currentThread().join();
    }
}
