/*
 * Tracks one subchannel per address group across resolver updates and builds a new Picker after
 * every change. acceptResolvedAddresses creates and retires subchannels, and each subchannel's
 * state changes arrive in onSubchannelState. Both paths end in updateBalancingState, which derives
 * the channel state from the states map and hands the helper a new Picker. The states map is the
 * live set: a subchannel missing from it is ignored when it reports, which is how retired
 * subchannels fall silent.
 */
package roundrobin;

import io.grpc.ConnectivityState;
import io.grpc.ConnectivityStateInfo;
import io.grpc.EquivalentAddressGroup;
import io.grpc.LoadBalancer;
import io.grpc.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one subchannel per resolved address group and hands out picks over the READY ones in
 * turn. The channel is READY while any subchannel is, CONNECTING while any is still trying, and
 * TRANSIENT_FAILURE otherwise.
 */
final class RoundRobinLoadBalancer extends LoadBalancer {
    private final Helper helper;
    private final Map<EquivalentAddressGroup, Subchannel> subchannels = new LinkedHashMap<>();
    /**
     * Holds the last state of every live subchannel; its insertion order fixes the order in which
     * subchannels are picked.
     */
    private final Map<Subchannel, ConnectivityState> states = new LinkedHashMap<>();
    /**
     * Reported as the pick error when nothing is ready; it stays plain UNAVAILABLE until some
     * subchannel fails.
     */
    private Status lastError = Status.UNAVAILABLE;

    RoundRobinLoadBalancer(Helper helper) {
        this.helper = helper;
    }

    @Override
    public Status acceptResolvedAddresses(ResolvedAddresses resolvedAddresses) {
        // An empty list is reported like a resolution error and returned as well, and the existing
        // subchannels are left untouched.
        if (resolvedAddresses.getAddresses().isEmpty()) {
            Status error = Status.UNAVAILABLE.withDescription("no addresses resolved");
            handleNameResolutionError(error);
            return error;
        }
        Set<EquivalentAddressGroup> wanted = new HashSet<>();
        for (EquivalentAddressGroup group : resolvedAddresses.getAddresses()) {
            // Keyed by the addresses alone, so a group that comes back with other attributes keeps its subchannel.
            EquivalentAddressGroup key = new EquivalentAddressGroup(group.getAddresses());
            wanted.add(key);
            if (!subchannels.containsKey(key)) {
                Subchannel subchannel = helper.createSubchannel(CreateSubchannelArgs.newBuilder().setAddresses(group).build());
                subchannels.put(key, subchannel);
                // The IDLE entry is put in before start, so the first callback finds the
                // subchannel live; the group with its attributes still goes to the subchannel
                // itself.
                states.put(subchannel, ConnectivityState.IDLE);
                subchannel.start(info -> onSubchannelState(subchannel, info));
                subchannel.requestConnection();
            }
        }
        // The iterator's remove lets entries be dropped during the loop; removing the subchannel
        // from states first turns any late callback from it into a no-op.
        for (Iterator<Map.Entry<EquivalentAddressGroup, Subchannel>> it = subchannels.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<EquivalentAddressGroup, Subchannel> entry = it.next();
            if (!wanted.contains(entry.getKey())) {
                states.remove(entry.getValue());
                entry.getValue().shutdown();
                it.remove();
            }
        }
        updateBalancingState();
        return Status.OK;
    }

    private void onSubchannelState(Subchannel subchannel, ConnectivityStateInfo info) {
        if (!states.containsKey(subchannel) || info.getState() == ConnectivityState.SHUTDOWN) {
            return;
        }
        if (info.getState() == ConnectivityState.TRANSIENT_FAILURE) {
            lastError = info.getStatus();
        } else if (info.getState() == ConnectivityState.IDLE) {
            subchannel.requestConnection();
        }
        states.put(subchannel, info.getState());
        updateBalancingState();
    }

    private void updateBalancingState() {
        List<Subchannel> ready = new ArrayList<>();
        for (Map.Entry<Subchannel, ConnectivityState> entry : states.entrySet()) {
            if (entry.getValue() == ConnectivityState.READY) {
                ready.add(entry.getKey());
            }
        }
        if (!ready.isEmpty()) {
            helper.updateBalancingState(ConnectivityState.READY, new Picker(ready, null));
        } else if (states.containsValue(ConnectivityState.CONNECTING) || states.containsValue(ConnectivityState.IDLE)) {
            helper.updateBalancingState(ConnectivityState.CONNECTING, new Picker(ready, PickResult.withNoResult()));
        } else {
            helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE, new Picker(ready, PickResult.withError(lastError)));
        }
    }

    @Override
    public void handleNameResolutionError(Status error) {
        // While a subchannel is READY the current picker stays, so a resolver error does not stop
        // traffic that is already flowing.
        if (!states.containsValue(ConnectivityState.READY)) {
            helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE, new Picker(new ArrayList<>(), PickResult.withError(error)));
        }
    }

    @Override
    public void shutdown() {
        for (Subchannel subchannel : subchannels.values()) {
            subchannel.shutdown();
        }
        subchannels.clear();
        states.clear();
    }

    /**
     * Picks the ready subchannels in turn; with none ready it gives the fixed result.
     */
    private static final class Picker extends SubchannelPicker {
        private final List<Subchannel> ready;
        private final PickResult noneReady;
        /**
         * Shared by all picks, and atomic because picks may run on many threads at once.
         */
        private final AtomicInteger index = new AtomicInteger();

        Picker(List<Subchannel> ready, PickResult noneReady) {
            this.ready = ready;
            this.noneReady = noneReady;
        }

        @Override
        public PickResult pickSubchannel(PickSubchannelArgs args) {
            if (ready.isEmpty()) {
                return noneReady;
            }
            // floorMod keeps the index in range after the counter wraps: with 3 ready, picks go 0,
            // 1, 2, 0, and Integer.MIN_VALUE maps to 1, not to a negative index.
            return PickResult.withSubchannel(ready.get(Math.floorMod(index.getAndIncrement(), ready.size())));
        }
    }
}
