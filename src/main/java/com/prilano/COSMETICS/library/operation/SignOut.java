package com.prilano.COSMETICS.library.operation;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.prilano.COSMETICS.auth.AuthenticationProvider;
import com.prilano.COSMETICS.configuration.SettingsService;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.entitlement.Entitlement;
import com.prilano.COSMETICS.entitlement.EntitlementService;
import com.prilano.COSMETICS.entitlement.exceptions.EntitlementException;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.vo.FolioDescriptor;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

/**
 * Operation run at sign-out. It logs out of the authentication provider, then cancels downloads
 * and brings each folio's entitlement fields in line with what the entitlement service still
 * grants. Each branch decides for itself whether the library is persisted.
 */
public class SignOut extends Operation<Void> {

    /*
     ************************************************************************************************
     * FIELDS
     ************************************************************************************************ 
     */
    
    @Inject
    AuthenticationProvider _authenticationProvider;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    SettingsService _settingsService;

    /*
     ************************************************************************************************
     * CONSTRUCTORS
     ************************************************************************************************ 
     */
    
    /**
     * Constructs a new instance of {@link SignOut}.
     */
    protected SignOut() {
        super(true);
    }

    /*
     ************************************************************************************************
     * METHODS
     ************************************************************************************************ 
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public void postConstruct() {
        super.postConstruct();
        // Runs after super.postConstruct(), once injection has filled _libraryModel, so the owner
        // is never null.
        this.setOwner(_libraryModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doWork() throws Throwable {

        // Sign out of the Authentication Provider.
        _authenticationProvider.logout();

        // Delegate to the appropriate private method.
        if (_settingsService.isAdobeContentViewer()) {
            // This branch leaves entitlements alone. It cancels downloads and drops every folio
            // that is not installed.
            doWorkForAdobeContentViewer();
        }
        else {

            // Track if the library needs to be persisted.
            boolean shouldPersist = false;

            // Create a product identifier -> folio hash map.
            Multimap<String, Folio> productIdFolioMap = HashMultimap.create();

            // Cancel any in-progress downloads and populate the product identifier -> folio map.
            for (Folio folio : _libraryModel.getFolios().values()) {
                // A folio with a null or empty product id never enters the map. Its download is
                // not cancelled and its entitlement is never cleared below.
                String productId = folio.getProductId();
                if (!Strings.isNullOrEmpty(productId)) {

                    // Add the folio to the product identifier -> folio map.
                    productIdFolioMap.put(productId, folio);

                    // If the folio is not free and in the process of being downloaded, cancel it.
                    if (!folio.isFree() && folio.isDownloading()
                            && null != folio.getEntitlementType()) {
                        // Only download operations on paid folios that have an entitlement type
                        // are cancelled. Any other state-changing operation keeps running.
                        Operation operation = folio.getCurrentStateChangingOperation();
                        if (operation instanceof BaseFolioDownload) {
                            operation.cancel();
                        }
                    }
                }
            }

            // If the device is online, use the online strategy.
            if (_networkUtils.isOnline()) {

                // Track if the folios need to be updated or were updated
                boolean updated = false;

                // Retrieve the entitlements from the Entitlement Service.
                try {

                    // Retrieve the entitlements.
                    List<Entitlement> entitlements = _entitlementService.getEntitlements();

                    // If entitlements were returned...
                    if (null != entitlements) {

                        // Update the matching folios and remove them from the Product Identifier -> Folio map.
                        for (Entitlement entitlement : entitlements) {

                            // Get the folios that correspond with the entitlement.
                            Collection<Folio> folios = productIdFolioMap.get(entitlement.productId);

                            // If there are folio, process them.
                            if (!folios.isEmpty()) {

                                // Update the folios with the entitlement information.
                                for (Folio folio : folios) {

                                    // Partial update the folio with the entitlement information.
                                    FolioDescriptor folioDescriptor = new FolioDescriptor();
                                    // This is a partial update: only the id and the three
                                    // entitlement fields are set. A null entitlement field becomes
                                    // "", the same value used below to clear a type.
                                    folioDescriptor.id = folio.getId();
                                    folioDescriptor.entitlementType =
                                            Strings.nullToEmpty(entitlement.type);
                                    folioDescriptor.subscriberId =
                                            Strings.nullToEmpty(entitlement.subscriberId);
                                    folioDescriptor.subscriberType =
                                            Strings.nullToEmpty(entitlement.subscriberType);

                                    // If the folio was updated, the library needs to be persisted.
                                    if (folio.updateWith(_key, folioDescriptor) || updated) {
                                        // Reached if this folio changed or an earlier one did.
                                        // Because updateWith sits left of ||, it still runs for
                                        // every folio after the first change.
                                        updated = true;
                                    }
                                }

                                // Remove the folios from the product identifier -> folio map.
                                productIdFolioMap.removeAll(entitlement.productId);
                            } else {
                                // Also reached when a product id appears in a second entitlement,
                                // because the first one already removed its folios from the map.
                                DpsLog.e(DpsLogCategory.AUTHENTICATION,
                                        "A pending update for folio with product id %s"
                                                + "could not complete because the folio could not "
                                                + "be found.",
                                        entitlement.productId);
                            }
                        }

                        // Any folios still in the product identifier -> folio map should no
                        // longer be entitled, therefore, set the entitlement to none.
                        for (Folio folio : productIdFolioMap.values()) {

                            // Partial update the folio with the entitlement information.
                            FolioDescriptor folioDescriptor = new FolioDescriptor();
                            // Only folios whose product id matched no returned entitlement are
                            // still here, and that includes free folios. Each one gets an empty
                            // entitlement type.
                            folioDescriptor.id = folio.getId();
                            folioDescriptor.entitlementType = "";

                            // If the folio was updated, the library needs to be persisted.
                            if (folio.updateWith(_key, folioDescriptor) || updated) {
                                updated = true;
                            }
                        }

                        // If the library needs to be persisted, then persist it.
                        if (updated) {
                            // Persisted here, so the final check below never persists a second
                            // time on this path.
                            _libraryModel.persist();
                        }
                        // Otherwise, set the flag to not persist.
                        else {
                            shouldPersist = false;
                        }
                    }
                }
                // If an exception is thrown while retrieving entitlements...
                catch (EntitlementException e) {
                    // The map still holds every folio with a product id, so only "integrator"
                    // entitlements are cleared. Every other entitlement stays as it was.
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, e,
                            "exception while trying to get entitlements.");
                    // If there are integrator entitlements, we are no longer entitle to them.
                    boolean wasUpdated = clearIntegratorEntitlements(productIdFolioMap.values());
                    // If integrator entitlements were cleared or one or more folios were updated, we
                    // need to persist.
                    shouldPersist = wasUpdated || updated;
                }
            }// Otherwise, use the offline strategy..
            else {
                // If there are integrator entitlements, we are no longer entitle to them.
                boolean wasUpdated = clearIntegratorEntitlements(productIdFolioMap.values());
                // If integrator entitlements were cleared, then we need to persist.
                if (wasUpdated) {
                    // Offline, the service cannot be asked, so this follows the same rule as the
                    // failure path: only "integrator" entitlements are dropped.
                    shouldPersist = true;
                }
            }

            // If there are any folios that were updated, persist the library.
            if (shouldPersist) {
                // shouldPersist is only raised on the failure and offline paths. A null
                // entitlement list leaves it false.
                _libraryModel.persist();
            }
        }
    }
    /**
     * Performs the work for the instances in which the application was built specifically for the
     * Adobe Content Viewer.
     * 
     * @throws Throwable
     *             if one is thrown while doing the work.
     */
    private void doWorkForAdobeContentViewer() throws Throwable {

        // Create a list to store the folios that need to be removed.
        List<Folio> foliosToRemove = new ArrayList<Folio>();

        // Cancel downloading folios and collect the ones that are not installed.
        for (Folio folio : _libraryModel.getFolios().values()) {
            // Unlike the other branch, any download is cancelled here, whether the folio is free
            // or not and whatever its entitlement.
            Operation operation = folio.getCurrentStateChangingOperation();
            // Cancel downloading folio.
            if (operation instanceof BaseFolioDownload) {
                operation.cancel();
            }
            // If the folio is not installed, remove it.
            if (!folio.isInstalled()) {
                // Collected rather than removed here, so the folio map is not changed while its
                // values are iterated.
                foliosToRemove.add(folio);
            }
        }

        // Remove all folios that are not installed.
        if (foliosToRemove.size() > 0) {
            _libraryModel.removeFolios(_key, foliosToRemove);
            // The library is persisted without these folios before their own stored data is
            // dropped. The saved library then never lists a folio that has already been
            // unpersisted.
            _libraryModel.persist();

            // Unpersist the folios that were removed.
            for (Folio folio : foliosToRemove) {
                folio.unpersist();
            }
        }
    }
    /**
     * Clears the entitlement type only where it equals "integrator" exactly. Returns true if any
     * updateWith reported a change; an empty collection returns false.
     */
    private boolean clearIntegratorEntitlements(Collection<Folio> folios) {
        // One or more folios might have had an integrator entitlement. That entitlement needs to be
        // removed (hence, the update).
        boolean updated = false;
        for (Folio folio : folios) {
            if ("integrator".equals(folio.getEntitlementType())) {
                FolioDescriptor descriptor = new FolioDescriptor();
                descriptor.id = folio.getId();
                descriptor.entitlementType = "";
                // |= does not short-circuit, so every matching folio is updated even after one has
                // reported a change.
                updated |= folio.updateWith(_key, descriptor);
            }
        }

        return updated;
    }

}
