package roundrobin;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver;

import java.util.Map;

/**
 * Round Robin Provider
 * @Description Provides a {@link RoundRobinLoadBalancer} under the policy name "round_robin"
 *
 */
public final class RoundRobinProvider extends LoadBalancerProvider {
  public static final int DEFAULT_INDEX = 0;

  /**
   * Create A Round Robin Load Balancer
   *
   *  @param helper
   *  @return {@link LoadBalancer}
   *
   */
  @Override
  public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
    // Each call builds a new balancer tied to the helper passed in.
    return new RoundRobinLoadBalancer(helper);
  }

  /**
   * Get a constant of round_robin
   *
   *  @return {@link String}
   *
   */

  @Override
  public String getPolicyName() {
    return "round_robin";
  }

  /**
   * Get the priority of this round robin
   *
   *  @return int
   *
   */
  @Override
  public int getPriority() {
    // gRPC accepts provider priorities from 0 to 10 and prefers the highest among providers
    // registered for the same policy name. 5 is the usual default.
    return 5;
  }

  /**
   * Judging availability
   *
   *  @return boolean
   *
   */
  @Override
  public boolean isAvailable() {
    return true;
  }

  /**
   * Get the config for this round robin selection strategy
   *
   *  @return {@link NameResolver.ConfigOrError}
   *
   */
  @Override
  public NameResolver.ConfigOrError parseLoadBalancingPolicyConfig(Map<String, ?> rawLoadBalancingPolicyConfig) {
    // The raw policy config is ignored. Every parse succeeds and returns the same fixed
    // placeholder config, so this policy takes no options.
    return NameResolver.ConfigOrError.fromConfig("no service config");
  }
}
