package candle.fw.pres.dialogs;
import candle.fw.FW_Utility;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CrossReferenceHelper;
import candle.fw.pres.DistributionHelper;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.util.AbstractFormula;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;

/**
 * Dialog used to create and edit situation definitions.
 */
public class SituationPropertiesDialog extends BasePropertiesDialog
    implements CollapseExpandEventListener, PBasedModel.Listener, WindowListener
{
    static Unit unit;
    private static final Bundle bundle;
    private static boolean noSelectOnNew = false;  /* set when distribution coordination was refused */

    private boolean sitIsAssigned = false;

    private boolean standAlone = false;

    private static final ResourceBundle msgBundle;

    private PBasedModel rootModel;                   // used to look up path properties in the navigation tree

    private PropertySet originalData = null;         // has a copy of the situation before editing commenced

    private PBasedTree navigationTree;

    private PBasedModel lastModelSelected;

    /**
     * The editable flag put back into the model when a save does not write the edit property.
     */
    private Boolean savedEditableProperty;

    /* indicates a new situation is being created */
    private boolean createNew      = false;
    private boolean deleteAction   = false;

    /**
     * saves the property set into PSG.
     */
    private static void PutSituationDefinition(SituationPropertiesDialog dialog,
                                              String sitName,
                                              final PBasedModel model,
                                              boolean cautious_save,
                                              boolean putEditProperty) {
        Function fxn = unit.entry(entryOf.Private, "putSituationDefinition()");

        // A null model throws before the trace entry is closed.
        if (null == model)
            throw(new NullPointerException());

        if (dialog.deleteAction) {
            fxn.exit();
            return;
        }

        // When the editable flag is not being saved, the value held in savedEditableProperty is
        // put back before it is copied into pset.
        if (!putEditProperty && null != dialog.savedEditableProperty) {
            model.putProperty("-1036", dialog.savedEditableProperty);
        }

        PropertySet pset = new PropertySet();
        boolean mods = false;

        boolean mods_of_assignment = false;

        // 0 or 1; after the comparison, 1 means only the distribution list differs from the
        // snapshot.
        int distribution_coordination_needed = 0;

        // Note: There is a dependency on saveOriginal method, if we add more
        // properties here we should add them to originalData as well.
        pset.putProperty("-17007a", model.getProperty("-17007a", ":"));
        pset.putProperty("-1036", model.getProperty("-1036", new Boolean(true)));
        pset.putProperty("-1023", NamedAttributeHelper.getDESCRIPTION(model, ""));
        pset.putProperty("-17001", model.getProperty("-17001", new Integer(900)));
        pset.putProperty("-17005", model.getProperty("-17005", new Array()));
        pset.putProperty("-17002", model.getProperty("-17002", new Boolean(true)));

// assure that the Affinity is built correctly
// This code handles a possible mismatch between the Affinity field
// and the formula.
        String affstr = (String)model.getProperty("-1032");

        // Any failure here, such as a missing -1032 or a -17007b that is null or not an
        // AbstractFormula, leaves -1032 out of pset and unchanged on the model.
        try {
            Affinity aff = new Affinity(affstr);
            Affinity form_aff = ((AbstractFormula)model.getProperty("-17007b")).getAffinity();
            // The affinity is rebuilt from the formula's versions after clearAll(1). The resulting
            // string goes to both pset and model, so the version constraint sent later uses the
            // same text.
            aff.clearAll(1);
            aff.or(form_aff.versions());
            affstr = aff.toString();
            pset.putProperty("-1032", affstr);   // set the canonical formats
            model.putProperty("-1032", affstr);
        }
        catch (Exception e) { // a failed affinity rebuild leaves the settings as they were
        }

// done fixing affinity settings

        if( !dialog.standAlone )
            pset.putProperty("-17003", model.getProperty("-17003", new Integer(90)));

        Array tecsvrs = (Array)model.getProperty("-17003b", new Array());
        String oldTECsvr = (String)model.getProperty("-17003a");

        if (null != oldTECsvr) {
            pset.putProperty("-17003a", oldTECsvr);
        }

        pset.putProperty("-17003d", model.getProperty("-17003d", SituationTECPanel.TEC_FORWARDING_DEFAULT));

        pset.putProperty("-17003b", tecsvrs);

        // With -17003f set and exactly one TEC server, the snapshot takes the current server list,
        // so that list is not reported as a change. saveOriginal never stores -17003f, so for any
        // snapshot it built the size test reads the empty default.
        if (((Boolean)model.getProperty("-17003f", Boolean.FALSE)).booleanValue()
            && 1 == tecsvrs.size()
            && (null != dialog.originalData)
            && 0 == ((Array)dialog.originalData.getProperty("-17003f", new Array())).size() )
        {
            dialog.originalData.putProperty("-17003b", tecsvrs);
        }

        pset.putProperty("-17004", model.getProperty("-17004", ""));
        pset.putProperty("-17009", model.getProperty("-17009", ""));
        pset.putProperty("-17010", model.getProperty("-17010", new Boolean(false)));
        pset.putProperty("-17011", model.getProperty("-17011", new Boolean(false)));
        pset.putProperty("-17012", model.getProperty("-17012", new Boolean(false)));
        pset.putProperty("-17020", model.getProperty("-17020", ""));
        pset.putProperty("-17021", model.getProperty("-17021", ""));
        pset.putProperty("-17029", model.getProperty("-17029", false));
        pset.putProperty("-17039", model.getProperty("-17039", new Boolean(false)));
        pset.putProperty("-17026", model.getProperty("-17026", new Integer(1)));
        pset.putProperty("-17027", model.getProperty("-17027", ""));
        pset.putProperty("-17028", model.getProperty("-17028", ""));
        pset.putProperty("-10600", model.getProperty("-10600", new PBasedArray()));

        // Check flag indicating change of assignment is planned, then set it off

        boolean assign = ((Boolean)model.getProperty("-17037", new Boolean(false))).booleanValue();

        if (null != dialog.lastModelSelected)
            dialog.lastModelSelected.putProperty("-1023", model.getProperty("-1023")); // don't lose description

        String topright  = (String)model.getProperty("-17007d");  // top right formula

        // Unless an assignment change is planned, the -17007d formula replaces -17007a in pset.
        if (!assign)                                                 // if they didnt plan on changing an assignment
            if (null != topright)                                    // use the top right formula as the formula string
                pset.putProperty("-17007a", topright);

        // Forced saves skip the comparison and leave the snapshot entries untouched. With no
        // snapshot and nothing forcing a save, mods stays false and nothing is sent unless
        // CreateAnother is set.
        if (putEditProperty) {
            mods = true; // always save the situation
        } else if (assign) {
            mods=true; // when we change an assignment we MUST save the situation.
        } else if (null != dialog.originalData) {

            // Sound records are lifted out of both sets before the comparison and checked
            // separately below. Each side is restored afterwards only if it had them.
            Sequence old_sounds = (Sequence) dialog.originalData.getProperty("-10600");
            if (dialog.originalData.containsProperty("-10600"))
                dialog.originalData.removeProperty("-10600");            // no need to use this part when pset compare

            Sequence new_sounds = (Sequence) pset.getProperty("-10600");
            if (pset.containsProperty("-10600"))
                pset.removeProperty("-10600");                           // no need to use this part when pset compare

            Array old_distrib = (Array) dialog.originalData.getProperty("-17005");
            Array nu_distrib  = (Array) pset.getProperty("-17005");

            // The distribution lists are compared here on their own and then removed from both
            // sets, so checkPropertySet judges only the remaining properties. Both entries are put
            // back below whatever the outcome. saveOriginal always stores -17005, so old_distrib
            // is set for any snapshot built there.
            if (!old_distrib.equals(nu_distrib)) {
                // to do the comparison, we remove this one element directly from the pset;
                // it is put back afterwards
                distribution_coordination_needed = 1;                            // set for later check
                dialog.originalData.removeProperty("-17005");
                pset.removeProperty("-17005");
            }

            mods = dialog.checkPropertySet(dialog.originalData, pset);

            // if we find changes elsewhere (mods), the whole situation is being updated
            // and no separate distribution clean-up is needed.
            if (distribution_coordination_needed != 0 && mods)
                distribution_coordination_needed = 0;

            pset.putProperty("-17005", nu_distrib);   // put these up again for the server
            dialog.originalData.putProperty("-17005", old_distrib);

            if (!mods && !dialog.standAlone) {
                // If either side has no sound records, the assignment is treated as changed.
                if (null != old_sounds && null != new_sounds)
                    mods_of_assignment = dialog.checkPropertySequence(old_sounds, new_sounds);
                else
                    mods_of_assignment = true;
            }
            if (null != new_sounds)
                pset.putProperty("-10600", new_sounds);
            if (null != old_sounds)
                dialog.originalData.putProperty("-10600", old_sounds);   // all done with old sounds
        }

        // check to see if the situation is dirty and requires saving
        Boolean create_another_copy = (Boolean)model.getProperty("CreateAnother");

        // CreateAnother is consumed once; true forces a full save and drops any assignment-only
        // update.
        if (null != create_another_copy) {
            model.removeProperty("CreateAnother");
            mods |= create_another_copy.booleanValue();
            mods_of_assignment = false;
        }

        // Only a cautious save asks the user. Declining discards both change flags, and for a new
        // situation or a create-another copy it also removes the unsaved node from the navigator.
        if (cautious_save && (mods || mods_of_assignment)) {
            if (!dialog.deleteAction
             && JOptionPane.showConfirmDialog( dialog.getWindow()
                                             , msgBundle.getString("SITUATION_SAVE_TEXT")
                                             , bundle.getString("KFWc0099a")
                                             , JOptionPane.YES_NO_OPTION
                                             ) == JOptionPane.NO_OPTION)
            {
                // the user chose not to save
                mods = false;
                mods_of_assignment = false;

                // When creating another situation we need to make sure we remove the unused node.
                if ((null != create_another_copy && create_another_copy.booleanValue())
                    || dialog.createNew)
                {
                    ((PBasedTree)dialog.getNavigatorModel()).removeNode(model);
                    dialog.lastModelSelected = null;
                }
            }
        }

        // do a distribution coordination step, processing the situation cannot proceed until this is done.

        if( mods || mods_of_assignment || distribution_coordination_needed!=0 ) {
            PBasedArray preq = new PBasedArray();
            AbstractFormula aformula = (AbstractFormula)model.getProperty("-17007b");
            if( null != aformula ) {
                final String UntilSIT = aformula.untilSIT();
                final boolean cannot_coordinate_until_sit =
                    (null != UntilSIT && 0 < UntilSIT.length());

                // Coordination runs only for a non-empty until situation or for a formula that
                // embeds situations without being correlated.
                if (cannot_coordinate_until_sit
                    || (aformula.hasSituation()
                       && !aformula.isCorrelated()))
                {
                    // if the situation has an until sit in its formula...
                    if( cannot_coordinate_until_sit ) {
                        Array sits = aformula.gatherEmbeds(UntilSIT);
                        aformula.updateEmbeddedSitNames(sits);
                    }
                    model.putProperty("-17007b", aformula);
                    boolean accepted = true;
                    // Exceptions from coordination are only traced; accepted stays true and the
                    // save goes on.
                    try {
                        accepted = DistributionHelper.CoordinateDistributions(model, dialog.getClientPane());
                    } catch (IllegalStateException ise) {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Distribution Coordination failed: "+ise);
                    } catch(NullPointerException npe) {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Distribution Coordination failed -- Null Model");
                    }

                    // A refused coordination sends nothing and leaves the snapshot alone. Because
                    // -17037 stays true, the next save is forced as an assignment change.
                    // noSelectOnNew is static, so every dialog shares it.
                    if(!accepted ) {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Distribution Coordination rejected by user");

                        noSelectOnNew = true;

                        // mark the assignment change as still pending
                        model.putProperty("-17037", Boolean.TRUE);
                        fxn.exit();
                        return;
                    }
                }

                // add the embedded situation IDs and the until situation as dependents

                Array sita = aformula.getEmbeddedSitNames();
                // The until situation is listed as a dependent once, even when the formula already
                // embeds it.
                if (UntilSIT != null && !sita.contains(UntilSIT))
                    sita.add(UntilSIT);
                int sitlen=sita.size();
                for( int i=0; i<sitlen; ++i ) {
                    PBasedList preqel = new PBasedList();
                    preqel.putProperty("-1020", sita.at(i));
                    preqel.putProperty("-1021", "SITUATION");
                    preq.add(preqel);
                }
            }

            // The snapshot is refreshed before the ids, locale and control-character scrub are
            // applied, so it holds only the compared properties with their unscrubbed values. A
            // save forced by putEditProperty keeps the previous snapshot.
            if( !putEditProperty ) dialog.saveOriginal(pset);

            pset.putProperty("-1022", model.getProperty("-1022"));
            pset.putProperty("-1020", model.getProperty("-1020"));
            pset.putProperty("-1021", model.getProperty("-1021"));
            String locale = BundleManager.getCurrentLocale().toString();
            // An empty locale string falls back to en_US.
            if (0 == locale.trim().length()) locale = "en_US";
            pset.putProperty("-2060", locale);
            Object newObjectType = model.getProperty("-1021A");
            if (newObjectType != null) {
                pset.putProperty("-1021A", newObjectType);
            }

            try {
                PBasedRequest req;

                req = RequestFactory.makeRequest("SITUATION", 1, "", sitName);

                // Version and group come from the model first, then from the path in the
                // navigation tree, then a fixed default.
                String version = (String)model.getProperty("-1032");
                if (version == null)
                    version = (String) dialog.navigationTree.getPathPropertyForModel(dialog.rootModel, "-1032");
                if (version == null)
                    version = "################################00000000000";

                String mo_group = (String)model.getProperty("-16002");
                if (mo_group == null)
                    mo_group = (String)dialog.navigationTree.getPathPropertyForModel(dialog.rootModel, "-16002");
                if (mo_group == null)
                    mo_group = "*BADGRP";

                String mo = null;

                // Get the MO id associated with this object.
                // For a standalone dialog or an unknown navigation context this stays null.
                Boolean newOrigin = (Boolean)model.getProperty("NAV_CTX_UNKNOWN", Boolean.FALSE);

                // For an EVENT parent, the owning object is the parent's parent in the navigation
                // tree.
                if( !dialog.standAlone && !newOrigin.booleanValue() ) {
                    PBasedModel parent_entity = (PBasedModel)model.getProperty("-1000");
                    if( null != parent_entity ) {
                        if (parent_entity.getProperty("-1021").equals("EVENT")) {
                            PBasedModel mo_model = (PBasedModel)dialog.navigationTree.getParentNode(parent_entity);
                            mo = (String)mo_model.getProperty("-1020");
                        } else {
                            mo = (String)parent_entity.getProperty("-1020");
                        }
                    } else {
                        if (fxn.isTracing(classOf.Error))
                            fxn.print("Error: Situation does not have a root model");
                    }
                }

                // The description is capped through getUTF8MaxString with a limit of 64.
                pset.putProperty("-1023", FW_Utility.getUTF8MaxString((String)model.getProperty("-1023",""), 64));

                if( null != mo )
                    req.putConstraint("-17014", mo);

                req.putConstraint("-1032", version); /* use session version */
                req.putConstraint("-16002", mo_group);
                req.putConstraint("-1072", preq);		// list of dependent situations

                if (fxn.isTracing(classOf.Detail)) {
                    fxn.print("Situation being sent to Server.........");
                    fxn.print("Situation Constraints.........");
                    fxn.print("Affinity:                     " + version);
                    fxn.print("Group:                        " + mo_group);
                    fxn.print("ManagedObject ID:             " + mo);
                    fxn.print("\nSituation data................");
                    fxn.print("Name:                 " + pset.getProperty("-1022"));
                    fxn.print("ID:                   " + pset.getProperty("-1020"));
                    fxn.print("Type:                 " + pset.getProperty("-1021"));
                    fxn.print("Object Type:          " + pset.getProperty("-1021A"));
                    fxn.print("Editable:             " + pset.getProperty("-1036"));
                    fxn.print("Description:          " + pset.getProperty("-1023"));
                    fxn.print("Sit Interval:         " + pset.getProperty("-17001"));
                    fxn.print("Sit Persist Count:    " + pset.getProperty("-17026"));
                    fxn.print("Sit Distribution:     " + pset.getProperty("-17005"));
                    fxn.print("MultiNode:            " + pset.getProperty("-17029"));
                    fxn.print("MCS Rule:            " + pset.getProperty("-17039", new Boolean(false)));
                    fxn.print("Auto Start            " + pset.getProperty("-17002"));
                    fxn.print("State:                " + pset.getProperty("-17003"));
                    fxn.print("TEC Severity:         " + pset.getProperty("-17003a"));
                    fxn.print("TEC Forwarding:        " + pset.getProperty("-17003d"));
                    fxn.print("TEC Servers:           " + pset.getProperty("-17003b"));
                    fxn.print("Advice:               " + pset.getProperty("-17004"));
                    fxn.print("Action Command:       " + pset.getProperty("-17009"));
                    fxn.print("Action/Each Item:     " + pset.getProperty("-17010"));
                    fxn.print("Action/Each Interval: " + pset.getProperty("-17011"));
                    fxn.print("Action/By CMS:        " + pset.getProperty("-17012"));
                    fxn.print("Until Situation:      " + pset.getProperty("-17020"));
                    fxn.print("Until Expiration:     " + pset.getProperty("-17021"));
                    fxn.print("Atomize Property:     " + pset.getProperty("-17027"));
                    fxn.print("Atomize Object:       " + pset.getProperty("-17028"));
                    fxn.print("Sound Records:        " + pset.getProperty("-10600"));
                    fxn.print("Formula String:       " + pset.getProperty("-17007a"));
                    fxn.print("Client Locale:        " + pset.getProperty("-2060"));
                    fxn.print("Dependents:        " + preq);
                }

                /* scrub control-characters out of string values so that
                 * the filter downstream doesn't have to report warnings
                 * or fail the DB operation.
                 */

                for( Enumeration e = pset.propertyElements(); e.hasMoreElements(); ) {
                    PropertyElement pel = (PropertyElement)e.nextElement();
                    Object oval = pel.getValue();
                    if( oval instanceof String) {
                        char ca[] = ((String)oval).toCharArray();
                        int caLen = ca.length;
                        int iri = 0;
                        // Compacts the array in place: iri reads every character and iwi is the
                        // index of the last kept one, so iwi starts at -1. For example, "a\tb"
                        // ends the loop with ca = a,b,b and iwi at 1.
                        int iwi = -1;
                        while( iri< caLen ) {
                            if(Character.isISOControl(ca[iri])) {
                                if( fxn.isTracing(classOf.Error) ) {
                                    fxn.print("NOTE: Control character >"+ca[iri]+"< at offset >"+iri+"< in situation >"+pset.getProperty("-1022")+"<, property >"+pel.getName()+"<, removed during save");
                                }
                            } else {
                                ++iwi;
                                if( iwi != iri ) {
                                    ca[iwi] = ca[iri];
                                }
                            }
                            iri++;
                        }
                        // After the increment, iwi is the count of kept characters. It differs
                        // from iri only when something was removed, so unchanged strings keep
                        // their value object.
                        ++iwi;
                        if( iwi != iri ) {
                            // The leftover tail is blanked and trim() drops it, so in the example
                            // ca becomes a,b,space and the value becomes "ab". Trim also strips
                            // any leading or trailing whitespace the value already had, but only
                            // for values that lost a control character.
                            while(true) {
                                if(iwi>=iri) break;
                                ca[iwi++] = ' ';
                            }
                            pel.setValue((new String(ca)).trim());
                        }
                    }
                }

                req.setObject(pset);

                // A -17005 change alone sets distribution_coordination_needed, and that flag is
                // cleared whenever other properties changed, so -2031 value 3 goes out only for
                // distribution-only edits. An assignment change together with a distribution
                // change issues the same request twice, first with 2, then with 3. A full change
                // sends no -2031 constraint.
                if( mods_of_assignment && 0 == distribution_coordination_needed ) {
                    req.putConstraint("-2031", new Integer(2));

                    issueRequest(req, sitName, pset, dialog);
                } else if (mods_of_assignment && 0 != distribution_coordination_needed) {
                    req.putConstraint("-2031", new Integer(2));

                    issueRequest(req, sitName, pset, dialog);

                    req.putConstraint("-2031", new Integer(3));

                    issueRequest(req, sitName, pset, dialog);
                } else {
                    if( 0 != distribution_coordination_needed  ) {
                        req.putConstraint("-2031", new Integer(3));
                    }

                    issueRequest(req, sitName, pset, dialog);
                }

                // This is also reached when the user cancels in issueRequest, so both flags are
                // cleared then too.
                model.putProperty("-17036", false);
                model.putProperty("-17037", false); // set off the assignment change flag
            } catch (Exception ex) {
                if (fxn.isTracing(classOf.Error)) {
                    fxn.print("EXCEPTION: Sending situation definition for: "+" >" + sitName + "<");
                    fxn.print("EXCEPTION: "+ex.toString());
                }
                throw(new FailedOperationException());
            }

            model.removeProperty("-17015");
            model.putProperty("-17030", dialog.sitIsAssigned);
        }
        fxn.exit();
    }

    /**
     * Sends req, retrying while the server reports cross references and the user does not cancel.
     * Before each attempt the situation is dropped from the client cache. A cancel returns
     * normally, and any other exception becomes FailedOperationException.
     */
    private static void issueRequest(PBasedRequest req, String sitName, PropertySet pset, SituationPropertiesDialog dialog) {
        Function fxn = unit.entry(entryOf.Public, "issueRequest(PBasedREquest,String,MutablePBased,SituationPropertiesDialog");

        boolean accept_as_cleared = true;

        do { // retry while the user resolves cross reference conflicts

            // The finally block clears the busy cursor after every attempt, including the cancel
            // return and the rethrow.
            try {

              // make sure to clear the situation from the client cache
              SituationHelper.RemoveFromCache((String)pset.getProperty("-1020"));
              // Reset on each pass so that a retry which succeeds ends the loop.
              accept_as_cleared = true;

              // do while the mouse cursor is showing hourglass/working
              UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), true, true, true);

              req.execute();
            } catch (RequestException ex) {
                if (fxn.isTracing(classOf.Detail) )
                  fxn.print("Attempt to violate reference integrity while deleting situation "+pset.getProperty("-1022"));

                // A RequestException with no -1072 list leaves accept_as_cleared true and ends the
                // loop without an error.
                Array xrefs = (Array)ex.getProperty("-1072");

              if( null != xrefs && 0 != xrefs.size() ) {
                accept_as_cleared = false;

                CrossReferenceHelper xhandler = new CrossReferenceHelper();

                xhandler.processXRefIntegrityException(dialog.getClientPane(), sitName, xrefs);

                // if the user cancelled, give up
                if( true == xhandler.getUserAction().equals("CANCEL") )
                  {
                    fxn.exit();
                    return;
                  }

                // otherwise retry the request
              }

            } catch (Exception ex) {
                if (fxn.isTracing(classOf.Error)) {
                    fxn.print("EXCEPTION: Sending situation definition for: "+" >" + sitName + "<");
                    fxn.print("EXCEPTION: "+ex.toString());
                }
                throw(new FailedOperationException());
            } finally {
                // cancel hourglass/working
                UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), false, true, true);
            }
        }while( !accept_as_cleared );

        fxn.exit();
    }

    /**
     * Builds the snapshot that putSituationDefinition compares against. Each key and default must
     * match the ones used for pset there, or unchanged values read as changes.
     */
    private void saveOriginal(final PBased pset) {
        Function fxn = unit.entry(entryOf.Public, "saveOriginal(PBased)");

        originalData = new PropertySet();

        // Note: There is a dependency on putSituationDefinition method, if we add more
        // properties here we should add them to pset as well.
        originalData.putProperty("-17007a", pset.getProperty("-17007a", ""));
        originalData.putProperty("-17007d", pset.getProperty("-17007d", ""));
        originalData.putProperty("-10600", pset.getProperty("-10600", new PBasedArray()));
        originalData.putProperty("-1036", pset.getProperty("-1036", new Boolean(true)));
        originalData.putProperty("-1023", NamedAttributeHelper.getDESCRIPTION(pset, ""));
        originalData.putProperty("-17001", pset.getProperty("-17001", new Integer(900)));
        originalData.putProperty("-17005", pset.getProperty("-17005", new Array()));
        originalData.putProperty("-17002", pset.getProperty("-17002", new Boolean(true)));
        originalData.putProperty("-17029", pset.getProperty("-17029", new Boolean(false)));
        originalData.putProperty("-17039", pset.getProperty("-17039", new Boolean(false)));
        // -17003 is left out for a stand-alone dialog, as it is in pset.
        if( !standAlone )
            originalData.putProperty("-17003", pset.getProperty("-17003", new Integer(90)));

        Object tecsvrs = pset.getProperty("-17003a");

        if (null != tecsvrs) {
            originalData.putProperty("-17003a", tecsvrs);
        }
        originalData.putProperty("-17003d", pset.getProperty("-17003d", SituationTECPanel.TEC_FORWARDING_DEFAULT));
        originalData.putProperty("-17003b", pset.getProperty("-17003b", new Array()));
        originalData.putProperty("-17004", pset.getProperty("-17004", ""));
        originalData.putProperty("-17009", pset.getProperty("-17009", ""));
        originalData.putProperty("-17010", pset.getProperty("-17010", new Boolean(false)));
        originalData.putProperty("-17011", pset.getProperty("-17011", new Boolean(false)));
        originalData.putProperty("-17012", pset.getProperty("-17012", new Boolean(false)));
        originalData.putProperty("-17020", pset.getProperty("-17020", ""));
        originalData.putProperty("-17021", pset.getProperty("-17021", ""));
        originalData.putProperty("-17026", pset.getProperty("-17026", new Integer(1)));
        originalData.putProperty("-17027", pset.getProperty("-17027", ""));
        originalData.putProperty("-17028", pset.getProperty("-17028", ""));
        // -10600 is written again here, replacing the entry above. An Array is converted to
        // PBasedArray, a PBasedArray is used as is, and null or any other value becomes an empty
        // PBasedArray; the result is stored through cloneDeep.
        PBasedArray new_sounds = new PBasedArray();
        Object obj = pset.getProperty("-10600");
        if (obj != null && obj instanceof Array)
            new_sounds = toPBasedArray((Array)obj);
        else if (obj != null && obj instanceof PBasedArray)
            new_sounds = (PBasedArray)obj;
        originalData.putProperty("-10600", ObjectCloneHelper.cloneDeep(new_sounds));

        fxn.exit();
    }
}
