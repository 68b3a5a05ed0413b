/**
 * The calls that the agent's auto-upgrade makes on the helper class shipped
 * with an upgrade package, around writing each file of the package.
 */
public interface UpgradeHelper {
    /**
     * Call order: pre once, then pre and post around each file entry, then post once.
     */
    void preInstallProcessing();

    void filePreProcessing(String filename);

    void filePostProcessing(String filename);

    void postInstallProcessing();
}
