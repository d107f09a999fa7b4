/*
 * Checks that a round_robin provider found through ServiceLoader and a registry gives a balancer
 * that rotates picks over ready subchannels and reports failure once all of them fail. A fake
 * Helper records every subchannel the balancer creates and keeps the last state and picker it
 * publishes. The test pushes connectivity changes through the listeners captured in start, then
 * reads picks back from the stored picker. The order of calls matters: addresses come first, so
 * that subchannels and their listeners exist, then state updates, then picks.
 */
package roundrobin;

import static org.junit.Assert.*;

import io.grpc.Attributes;
import io.grpc.ConnectivityState;
import io.grpc.ConnectivityStateInfo;
import io.grpc.EquivalentAddressGroup;
import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.LoadBalancerRegistry;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;
import org.junit.Test;

public class RoundRobinProviderTest {

    private static final class FakeSubchannel extends LoadBalancer.Subchannel {
        LoadBalancer.SubchannelStateListener listener;

        @Override
        public void start(LoadBalancer.SubchannelStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void requestConnection() {
        }

        @Override
        public Attributes getAttributes() {
            return Attributes.EMPTY;
        }
    }

    /**
     * Every subchannel the balancer asked for, in creation order, so index 0 and index 1 match the
     * two address groups given.
     */
    private final List<FakeSubchannel> subchannels = new ArrayList<>();
    /**
     * Last state and picker handed to updateBalancingState; both stay null until the balancer
     * first publishes.
     */
    private ConnectivityState state;
    private LoadBalancer.SubchannelPicker picker;

    private final LoadBalancer.Helper helper = new LoadBalancer.Helper() {
        @Override
        public LoadBalancer.Subchannel createSubchannel(LoadBalancer.CreateSubchannelArgs args) {
            FakeSubchannel subchannel = new FakeSubchannel();
            subchannels.add(subchannel);
            return subchannel;
        }

        @Override
        public void updateBalancingState(ConnectivityState newState, LoadBalancer.SubchannelPicker newPicker) {
            state = newState;
            picker = newPicker;
        }

        @Override
        public ManagedChannel createOobChannel(EquivalentAddressGroup eag, String authority) {
            return null;
        }

        @Override
        public String getAuthority() {
            return "test";
        }
    };

    /**
     * Reads the subchannel from the current picker's result, so it must run only after a picker
     * has been published, or picker is null.
     */
    private LoadBalancer.Subchannel pick() {
        return picker.pickSubchannel(null).getSubchannel();
    }

    @Test
    public void registeredProviderBalancesOverReadySubchannelsInTurn() {
        // Off Android gRPC finds providers through META-INF/services, as ServiceLoader does here.
        LoadBalancerRegistry registry = new LoadBalancerRegistry();
        for (LoadBalancerProvider provider : ServiceLoader.load(LoadBalancerProvider.class)) {
            registry.register(provider);
        }
        LoadBalancerProvider provider = registry.getProvider("round_robin");
        assertTrue(provider instanceof RoundRobinProvider);

        LoadBalancer balancer = provider.newLoadBalancer(helper);
        balancer.acceptResolvedAddresses(LoadBalancer.ResolvedAddresses.newBuilder().setAddresses(Arrays.asList(
                new EquivalentAddressGroup(new InetSocketAddress("127.0.0.1", 1001)),
                new EquivalentAddressGroup(new InetSocketAddress("127.0.0.1", 1002)))).build());
        // There is one subchannel per address group, and the overall state is CONNECTING before
        // any subchannel reports READY.
        assertEquals(2, subchannels.size());
        assertEquals(ConnectivityState.CONNECTING, state);

        FakeSubchannel first = subchannels.get(0);
        FakeSubchannel second = subchannels.get(1);
        first.listener.onSubchannelState(ConnectivityStateInfo.forNonError(ConnectivityState.READY));
        assertEquals(ConnectivityState.READY, state);
        // With only the first subchannel READY, the picker holds just that one, so every pick
        // yields it.
        assertSame(first, pick());
        second.listener.onSubchannelState(ConnectivityStateInfo.forNonError(ConnectivityState.READY));
        // Once both are ready, the new picker starts at first and alternates: first, second,
        // first.
        assertSame(first, pick());
        assertSame(second, pick());
        assertSame(first, pick());

        first.listener.onSubchannelState(ConnectivityStateInfo.forTransientFailure(Status.UNAVAILABLE));
        second.listener.onSubchannelState(ConnectivityStateInfo.forTransientFailure(Status.DEADLINE_EXCEEDED));
        // With every subchannel failing, the balancer publishes TRANSIENT_FAILURE, and the pick
        // result carries the latest failure's status (DEADLINE_EXCEEDED, not UNAVAILABLE).
        assertEquals(ConnectivityState.TRANSIENT_FAILURE, state);
        assertEquals(Status.Code.DEADLINE_EXCEEDED, picker.pickSubchannel(null).getStatus().getCode());
    }
}
